/*
 * Subclasses supply only the layout id. onCreate requests a titleless window before
 * setContentView, because Android rejects window features requested after content is set.
 */
package com.branelin.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * A see-through activity without a title (its manifest entry gives the theme) over the game,
 * showing its layout while the SDK works in it.
 */
public abstract class BaseMaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();
}
