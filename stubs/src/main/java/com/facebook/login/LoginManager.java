// Stand-in for the Facebook SDK's login (com.facebook.login.LoginManager): logs in the user a test or the example sets.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    /** id, token, name and picture URI of whoever logs in on the login screen; null: the user cancels. */
    private static String[] user;
    private static final Map<String, String> issuedTokens = new HashMap<>();

    /** For tests and the example: the Facebook user the login screen logs in (id null: the user cancels). */
    public static synchronized void setUser(String id, String token, String name, String pictureUri) {
        user = id == null ? null : new String[] {id, token, name, pictureUri};
    }

    /** The SDK server's token check: the id of the user a token was issued to, or null. */
    public static synchronized String userIdFor(String token) {
        return issuedTokens.get(token);
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).callbacks.put(REQUEST_CODE, (resultCode, data) -> finishLogin(resultCode, data, callback));
    }

    /** Opens the login screen; its answer comes back through the host Activity's onActivityResult. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The requested permissions are ignored and recorded nowhere, unlike the SDK, which asks
        // the user for them.
        activity.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), REQUEST_CODE);
    }

    /** As the real SDK: the token is current before onSuccess, and the profile arrives after it. */
    private static void finishLogin(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String[] answer = data == null ? null : data.getStringArrayExtra("user");
        // Any result other than OK, or one without an answer, goes to onCancel; onError is never
        // called here, while the SDK reports login failures through it.
        if (resultCode != Activity.RESULT_OK || answer == null) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(answer[1], answer[0]);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        Profile.setCurrentProfile(new Profile(answer[2], answer[3] == null ? null : Uri.parse(answer[3])));
    }

    /** What the login screen answers: the logged-in user (its token now issued), or null when cancelled. */
    static synchronized Intent screenAnswer() {
        if (user == null) {
            return null;
        }
        issuedTokens.put(user[1], user[0]);
        return new Intent().putExtra("user", user);
    }
}
