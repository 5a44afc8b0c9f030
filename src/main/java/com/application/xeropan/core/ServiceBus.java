package com.application.xeropan.core;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: an event reaches the @Subscribe handlers of the registered objects.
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
