/*
 * Applies a font loaded from the given asset path to a TextView; a null path leaves the current
 * typeface.
 */
package com.ui.core.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextViewUtil {

    public static void changeTextTypeFace(TextView textView, String typeFace) {
        if (typeFace == null) {
            return;
        }
        Typeface face = Typeface.createFromAsset(textView.getContext().getAssets(), typeFace);
        textView.setTypeface(face);
    }
}
