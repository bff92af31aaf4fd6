// Stand-in for the Facebook login screen: logs in the user set on LoginManager, else cancels.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Answers at once; no login screen is shown.
        Intent data = LoginManager.screenAnswer();
        setResult(data == null ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
