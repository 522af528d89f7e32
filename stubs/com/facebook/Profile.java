// Stand-in for the Facebook SDK (com.facebook.Profile): the signed-in user's profile; trackers hear when it changes.
package com.facebook;

public class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Notifies trackers directly on every call, even with an unchanged profile, unlike the
        // Facebook SDK, which announces only a change.
        for (ProfileTracker tracker : new java.util.ArrayList<>(ProfileTracker.TRACKING)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
