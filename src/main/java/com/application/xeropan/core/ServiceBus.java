package com.application.xeropan.core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (greenrobot EventBus): an event triggered here reaches every registered
 * object's @Subscribe handler for its type, on the triggering thread.
 */
public class ServiceBus {

    public static void triggerEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
