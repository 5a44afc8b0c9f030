package com.kochava.base;

import android.util.Log;

/**
 * Stand-in for the Kochava tracker SDK (not served here): the app's calls only, no tracking
 * service is reached; each event sent is logged.
 */
public class Tracker {

    public static class Event {
        private final String name;

        public Event(String name) {
            this.name = name;
        }
    }

    public static void sendEvent(Event event) {
        Log.i("Tracker", "event " + event.name);
    }
}
