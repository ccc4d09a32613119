// Stand-in for the Facebook SDK's AppEventsLogger (not served here): keeps the logged event names instead of sending them.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    private final List<String> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    // There is no server to report the app's activation to.
    public static void activateApp(Context context) {
    }

    public void logEvent(String eventName) {
        loggedEvents.add(eventName);
    }

    /** The event names logged through this logger, in order. */
    public List<String> getLoggedEvents() {
        return loggedEvents;
    }
}
