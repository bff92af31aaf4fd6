// Stand-in for the Facebook SDK's profile (com.facebook.Profile): the current one, whose changes ProfileTrackers hear.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class Profile {
    private static Profile currentProfile;
    private static final List<ProfileTracker> trackers = new ArrayList<>();

    private final String name;
    private final Uri pictureUri;

    public Profile(String name, Uri pictureUri) {
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public String getName() {
        return name;
    }

    public Uri getPictureUri() {
        return pictureUri;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        List<ProfileTracker> listening;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
            listening = new ArrayList<>(trackers);
        }
        // Trackers are called at once on the caller's thread; the SDK delivers profile changes
        // through a local broadcast.
        if (old != profile) {
            for (ProfileTracker tracker : listening) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    static synchronized void track(ProfileTracker tracker) {
        trackers.add(tracker);
    }
}
