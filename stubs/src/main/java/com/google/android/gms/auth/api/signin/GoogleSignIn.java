// Stand-in for Google Play services' sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn): signs in the user a test or the example sets.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.Map;

public final class GoogleSignIn {
    private static final long ID_TOKEN_LIFETIME_MS = 3600_000L;

    /** id, ID token and display name of whoever picks an account on the sign-in screen; null: the user cancels. */
    private static String[] user;
    /** status code and message of the sign-in screen's answer while no user is set */
    private static Object[] noUserAnswer = {12501, "Sign in cancelled"};
    private static GoogleSignInAccount lastSignedIn;
    private static final Map<String, String> issuedIdTokens = new HashMap<>();

    private GoogleSignIn() {}

    /** For tests and the example: the Google user the sign-in screen signs in (id null: the user cancels); the app starts signed out. */
    public static synchronized void setUser(String id, String idToken, String displayName) {
        user = id == null ? null : new String[] {id, idToken, displayName};
        noUserAnswer = new Object[] {12501, "Sign in cancelled"};
        lastSignedIn = null;
    }

    /** For tests: the sign-in screen, with no user set, answers with this status instead of as the user cancelling. */
    public static synchronized void setNoUserAnswer(int statusCode, String message) {
        noUserAnswer = new Object[] {statusCode, message};
    }

    static synchronized Object[] noUserAnswer() {
        return noUserAnswer;
    }

    /** The SDK server's token check: the id of the account an ID token was issued to, or null. */
    public static synchronized String userIdFor(String idToken) {
        return issuedIdTokens.get(idToken);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        // The context is ignored and the account lives only in memory, lost when the process ends;
        // Play services keeps the last account in app storage across restarts.
        return lastSignedIn;
    }

    /** The stand-in grants every scope it is asked for, so any signed-in account has them. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null;
    }

    static synchronized String[] user() {
        return user;
    }

    /** Signs who in as the app's account, issuing its ID token when the options asked for one. */
    static synchronized GoogleSignInAccount signIn(String[] who, boolean withIdToken) {
        String idToken = withIdToken ? who[1] : null;
        lastSignedIn = new GoogleSignInAccount(who[0], idToken, who[2], System.currentTimeMillis() + ID_TOKEN_LIFETIME_MS);
        if (idToken != null) {
            issuedIdTokens.put(idToken, who[0]);
        }
        return lastSignedIn;
    }

    static synchronized void signOut() {
        lastSignedIn = null;
    }
}
