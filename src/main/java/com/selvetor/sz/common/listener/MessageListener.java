package com.selvetor.sz.common.listener;

/**
 * BaseEventUtils casts listeners unchecked, so T must match the data type sent.
 */
public interface MessageListener<T> {
	void onSendMessage(T action);
}
