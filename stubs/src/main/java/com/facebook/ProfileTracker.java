// Stand-in for the Facebook SDK's profile tracker (com.facebook.ProfileTracker): tracks from construction on.
package com.facebook;

public abstract class ProfileTracker {
    public ProfileTracker() {
        // A tracker is never removed here; the SDK's ProfileTracker can stop with stopTracking.
        Profile.track(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
