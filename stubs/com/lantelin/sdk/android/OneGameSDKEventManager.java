// Stand-in for the game's plug-in framework (com.lantelin.sdk.android), which is not part of this project.
package com.lantelin.sdk.android;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands plug-in events to the game. Here the game is System.out: each event is printed with its
 * payload and kept in {@link #events} as "eventName payload".
 */
public class OneGameSDKEventManager {
    private static final OneGameSDKEventManager instance = new OneGameSDKEventManager();

    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static OneGameSDKEventManager Instance() {
        return instance;
    }

    public void SendUintyEvent(String eventName, String json) {
        System.out.println("game receives " + eventName + " " + json);
        events.add(eventName + " " + json);
    }

    public void SendEvent(OneGameSDKEvent.EventType type, String eventName, String json, String platform) {
        System.out.println("game receives " + eventName + " " + json + " (" + type + ", platform " + platform + ")");
        events.add(eventName + " " + json);
    }
}
