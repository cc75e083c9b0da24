/*
 * Static wrappers around EventBus.getDefault(). register and unRegister ask isRegistered first,
 * which is how a second call comes to nothing, and post delivers the event to the default bus's
 * subscribers.
 */
package com.selvetor.sz.common.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shortcuts to the default EventBus. Registering twice or unregistering an object that is not
 * registered does nothing.
 */
public class EventBusUtils {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
