// Stand-in for Google's sign-in screen: signs in the user set on GoogleSignIn, else answers as the user cancelling
// (or with the status a test sets through GoogleSignIn.setNoUserAnswer).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    static final String EXTRA_REQUEST_ID_TOKEN = "requestIdToken";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_NAME = "displayName";
    static final String EXTRA_EXPIRES = "expiresAt";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_STATUS_MESSAGE = "statusMessage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No account picker is shown; the activity answers and finishes at once.
        String[] user = GoogleSignIn.user();
        if (user == null) {
            Object[] answer = GoogleSignIn.noUserAnswer();
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, (int) answer[0])
                    .putExtra(EXTRA_STATUS_MESSAGE, (String) answer[1]));
        } else {
            GoogleSignInAccount account = GoogleSignIn.signIn(user, getIntent().getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, account.getId()).putExtra(EXTRA_ID_TOKEN, account.getIdToken())
                    .putExtra(EXTRA_NAME, account.getDisplayName()).putExtra(EXTRA_EXPIRES, account.expiresAt));
        }
        finish();
    }
}
