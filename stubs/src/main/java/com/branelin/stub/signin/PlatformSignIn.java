// Stand-in for the Twitter, WeChat, HMS and Oppo sign-in SDKs (the first commit names none): signs in the identity a test or the example sets.
package com.branelin.stub.signin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PlatformSignIn {
    public interface Callback {
        void onSignedIn(String id, String token, String nickname);

        void onCancelled();
    }

    private static final Map<String, String[]> identities = new HashMap<>();
    private static final Set<String> issued = new HashSet<>();

    private PlatformSignIn() {}

    /** For tests and the example: who signs in on a platform (e.g. "twitter", "wechat", "hms", "oppo"); id null: the user cancels. */
    public static synchronized void setIdentity(String platform, String id, String token, String nickname) {
        if (id == null) {
            identities.remove(platform);
        } else {
            identities.put(platform, new String[] {id, token, nickname});
        }
    }

    /** Signs in on the platform, issuing the identity's token; the answer comes later on the main thread, as from the platform's app. */
    public static void signIn(String platform, Callback callback) {
        String[] identity;
        synchronized (PlatformSignIn.class) {
            identity = identities.get(platform);
            if (identity != null) {
                issued.add(key(platform, identity[0], identity[1]));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (identity == null) {
                callback.onCancelled();
            } else {
                callback.onSignedIn(identity[0], identity[1], identity[2]);
            }
        });
    }

    /** The SDK server's token check: whether a sign-in on the platform issued this token to this id. */
    public static synchronized boolean isValid(String platform, String id, String token) {
        return issued.contains(key(platform, id, token));
    }

    private static String key(String platform, String id, String token) {
        return platform + '\n' + id + '\n' + token;
    }
}
