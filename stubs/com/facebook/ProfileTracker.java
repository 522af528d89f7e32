// Stand-in for the Facebook SDK (com.facebook.ProfileTracker).
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    static final List<ProfileTracker> TRACKING = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Tracking starts only here, unlike the Facebook SDK, whose constructor already starts it.
     */
    public void startTracking() {
        TRACKING.add(this);
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }
}
