/*
 * createView builds one row per key from the parallel keys and labels lists. Each row's click
 * records its key in chosen before closing. Every close, whether by a row, the close button or the
 * back key, reaches onDismissed, which hands chosen to the listener. A close without a choice
 * therefore gives null.
 */
package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branelin.sdk.R;

import java.util.List;

/**
 * A title over a list of choices and a close button. A choice's row carries its key as its tag.
 * Choosing closes the popup and tells the listener the key; closing otherwise tells it null.
 */
public class ChoicePopup extends BasePopup {

    public interface OnChoiceListener {
        void onChoice(String key);
    }

    private final String title;
    private final List<String> keys;
    private final List<String> labels;
    private final OnChoiceListener listener;
    /**
     * Stays null unless a row is clicked, and is read when the popup closes.
     */
    private String chosen;

    public ChoicePopup(Activity activity, String title, List<String> keys, List<String> labels, OnChoiceListener listener) {
        // The null OnDismissListener does no harm, because onDismissed is overridden here and
        // never reads it.
        super(activity, true, null);
        this.title = title;
        this.keys = keys;
        this.labels = labels;
        this.listener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.mobile_popup_choice, null);
        ((TextView) view.findViewById(R.id.mobile_popup_title)).setText(title);
        ViewGroup list = view.findViewById(R.id.mobile_popup_choices);
        // labels needs at least as many entries as keys, since labels.get(i) is read for each key.
        for (int i = 0; i < keys.size(); i++) {
            final String key = keys.get(i);
            // Passing the list as parent with false gives the row its layout params without
            // attaching it; addView below attaches it.
            TextView row = (TextView) inflater.inflate(R.layout.mobile_item_popup_choice, list, false);
            row.setText(labels.get(i));
            row.setTag(key);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen = key;
                    dismiss();
                }
            });
            list.addView(row);
        }
        view.findViewById(R.id.mobile_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting chosen, so the listener hears the last row clicked, or
                // null.
                dismiss();
            }
        });
        return view;
    }

    @Override
    protected void onDismissed() {
        listener.onChoice(chosen);
    }
}
