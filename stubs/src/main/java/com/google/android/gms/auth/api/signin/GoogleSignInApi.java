// Stand-in for Google Play services' sign-in API (com.google.android.gms.auth.api.signin.GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Without EXTRA_ID: no account and EXTRA_STATUS's code, default 8; otherwise an account with
 * status 0.
 */
public interface GoogleSignInApi {
    /** Reads the answer of SignInHubActivity. */
    default GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (!data.hasExtra(SignInHubActivity.EXTRA_ID)) {
            return new GoogleSignInResult(null, new Status(data.getIntExtra(SignInHubActivity.EXTRA_STATUS, 8),
                    data.getStringExtra(SignInHubActivity.EXTRA_STATUS_MESSAGE)));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID),
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN), data.getStringExtra(SignInHubActivity.EXTRA_NAME),
                data.getLongExtra(SignInHubActivity.EXTRA_EXPIRES, 0)), new Status(0, null));
    }
}
