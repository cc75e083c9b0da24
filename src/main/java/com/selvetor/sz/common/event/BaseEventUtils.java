/*
 * Keeps an in-memory publish/subscribe registry keyed by event name. Each add call mints a fresh
 * handle such as "key_1", stores the listener under it and adds it to that name's list, and
 * removeEvent takes the listener back out by handle. notifyMessage calls a name's listeners in
 * list order and drops one-shot listeners after their first message. When asked, it also caches
 * messages for names that have no listener list yet, so that the next add call for that name can
 * replay them.
 */
package com.selvetor.sz.common.event;

import com.selvetor.sz.common.listener.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseEventUtils { 
	/**
	 * Source of the handles: the first add returns "key_1", the second "key_2", and the counter
	 * only grows.
	 */
	private int number = 1;
	private HashMap<String, String> eventKeyListener = new HashMap<String, String>();
	private HashMap<String, MessageListener<?>> namesListener = new HashMap<String, MessageListener<?>>();
	private HashMap<String, ArrayList<MessageListener<?>>> eventsListener = new HashMap<String, ArrayList<MessageListener<?>>>();
	/**
	 * Marks one-shot listeners; because it is keyed by the listener object, registering the same
	 * object twice as one-shot keeps only the later handle.
	 */
	private HashMap<MessageListener<?>, String> oneKeys = new HashMap<MessageListener<?>, String>();

	/**
	 * Messages held for names that have no listener list yet, kept in arrival order.
	 */
	private HashMap<String, ArrayList<Object>> eventKeyCallback = new HashMap<String, ArrayList<Object>>();

	public BaseEventUtils() {
	}

	public String addOneEvent(String name, final MessageListener<?> callback) {
		return addEvent(true, -1, name, callback);
	}
	
	public String addEvent(String name, final  MessageListener<?> callback) {
		return addEvent(-1, name, callback);
	}

	public String addEvent(int index, String name, MessageListener<?> callback) {
		return addEvent(false, index, name,  callback);
	}

	private String addEvent(boolean one, int index, String name, MessageListener<?> callback) {
		String key = "key_" + this.number;
		this.number++;
		removeEvent(key);
		this.namesListener.put(key, callback);
		this.eventKeyListener.put(key, name);
		if (!(this.eventsListener.containsKey(name))) {
			this.eventsListener.put(name, new ArrayList<MessageListener<?>>());
		}

		// -1 appends; any other index inserts at that position and must lie within 0..size of the
		// list, or add throws IndexOutOfBoundsException.
		if (index != -1)
			this.eventsListener.get(name).add(index, callback);
		else
			this.eventsListener.get(name).add(callback);
		
		if(one){
			this.oneKeys.put(callback, key);
		}

		// deliver messages cached before any listener was registered
		if (this.eventKeyCallback.containsKey(name)) 
		{
			ArrayList<Object> pks = this.eventKeyCallback.get(name);
			int len = pks.size();
			// A one-shot listener gets only the newest cached message and is then removed; a
			// normal listener gets every cached message, oldest first.
			if (one) {
				if (len > 0) 
					((MessageListener<Object>) callback).onSendMessage(pks.get(len - 1));
				
				removeEvent(this.oneKeys.get(callback));
				this.oneKeys.remove(callback);
			} else {
				for (int i = 0; i < len; ++i) {
					((MessageListener<Object>) callback).onSendMessage(pks.get(i));
				}
			}

			// The first listener added after caching consumes the whole cache, so later listeners
			// of the same name receive none of it.
			pks.clear();
			this.eventKeyCallback.remove(name);
		}
		return key;
	}

	public void removeEvent(String key) {
		if (this.namesListener.containsKey(key)) {
			  try {
				ArrayList<MessageListener<?>> items = this.eventsListener
							.get(this.eventKeyListener.get(key));
					// Removes the first equal listener from the name's list; the list itself stays
					// in eventsListener even when it becomes empty.
					items.remove(this.namesListener.get(key));
					this.eventKeyListener.remove(key);
					this.namesListener.remove(key);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
		
	}

	public boolean containsKey(String key) {
		return this.namesListener.containsKey(key);
	}
	
	public void clearEvents(){
		eventKeyListener.clear();
		namesListener.clear();
		eventsListener.clear();
	}

	public void notifyMessage(String eventType, Object data) {
		notifyMessage(false, eventType, data);
	}

	public void notifyMessage(boolean isSaveCache, String eventType, Object data) {
			// Once a name has a list, even an emptied one, messages go only to its current
			// listeners and are never cached.
			if (this.eventsListener.containsKey(eventType)) {
				ArrayList<MessageListener<?>> pks = this.eventsListener
						.get(eventType);
				// Iterates over a copy so that one-shot removals made inside the loop don't
				// disturb the iteration.
				Object[] items = pks.toArray();

				for (int i = 0; i < items.length; ++i) {
					MessageListener<Object> listener = (MessageListener<Object>) items[i];
					listener.onSendMessage(data);

					if (this.oneKeys.containsKey(listener)) {
						removeEvent(this.oneKeys.get(listener));
						this.oneKeys.remove(listener);
					}
				}
				return;
			}
			// Reached only when the name has no list; if isSaveCache is false, the message is
			// dropped.
			if (isSaveCache) {
				if (!(this.eventKeyCallback.containsKey(eventType))) {
					this.eventKeyCallback
							.put(eventType, new ArrayList<Object>());
				}

				this.eventKeyCallback.get(eventType).add(data);

			}
		}

}
