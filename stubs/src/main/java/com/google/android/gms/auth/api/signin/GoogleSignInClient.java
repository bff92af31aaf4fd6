// Stand-in for Google Play services' sign-in client (com.google.android.gms.auth.api.signin.GoogleSignInClient).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Signs the app's last account in again; with none, sign-in is required, as on a device. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount last = GoogleSignIn.getLastSignedInAccount(activity);
        if (last == null) {
            return new Task<>(null, new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
        }
        // The renewed account reuses the last one's ID token, null if that sign-in asked for none;
        // Play services fetches a fresh one.
        return new Task<>(GoogleSignIn.signIn(new String[] {last.getId(), last.getIdToken(), last.getDisplayName()}, options.idTokenRequested), null);
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class).putExtra(SignInHubActivity.EXTRA_REQUEST_ID_TOKEN, options.idTokenRequested);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return new Task<>(null, null);
    }
}
