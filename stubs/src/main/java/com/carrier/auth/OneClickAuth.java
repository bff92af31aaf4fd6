// Stand-in for a carrier's one-click mobile auth service (no client library is named): the
// device's SIM number is what a test or the example sets. With a number the service hands out a
// token for it, which the game's server exchanges for the number once; without one it fails as
// the carrier does when it cannot read the number (NO_NUMBER). Where the game configures its
// authorization page (a layout), the page shows over the activity first: that layout and a login
// button (id android.R.id.button1). The button hands out the token; a tap on one of the game's
// views runs that view's click and ends the call as cancelled (CANCELLED).
package com.carrier.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneClickAuth {
    public static final int NO_NUMBER = 101004;
    public static final int CANCELLED = 101016;

    private static volatile String simNumber;
    private static final Map<String, String> tokens = new HashMap<>();

    public interface TokenListener {
        void onToken(String token);

        void onFailure(int code, String message);
    }

    /** The number of the SIM in the device; null for none. */
    public static synchronized void setSimNumber(String number) {
        simNumber = number;
    }

    /**
     * A token for the SIM's number. With a page layout (0: none), the page asks first: its login
     * button reads loginText, and viewClicks holds the clicks of the layout's views by id.
     */
    public static void getLoginToken(Context context, int layout, String loginText, Map<Integer, Runnable> viewClicks, TokenListener listener) {
        if (simNumber == null || layout == 0) {
            handOut(listener);
            return;
        }
        Activity activity = (Activity) context;
        activity.runOnUiThread(() -> {
            LinearLayout page = new LinearLayout(activity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setBackgroundColor(Color.WHITE);
            page.setClickable(true);
            page.addView(LayoutInflater.from(activity).inflate(layout, page, false));
            Button login = new Button(activity);
            login.setId(android.R.id.button1);
            login.setText(loginText);
            login.setOnClickListener(v -> {
                close(page);
                handOut(listener);
            });
            page.addView(login);
            for (Map.Entry<Integer, Runnable> click : viewClicks.entrySet()) {
                View view = page.findViewById(click.getKey());
                if (view != null) {
                    view.setOnClickListener(v -> {
                        close(page);
                        click.getValue().run();
                        listener.onFailure(CANCELLED, "the user left the page");
                    });
                }
            }
            activity.addContentView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    private static void close(View page) {
        ((ViewGroup) page.getParent()).removeView(page);
    }

    private static void handOut(TokenListener listener) {
        String token = null;
        synchronized (OneClickAuth.class) {
            if (simNumber != null) {
                token = UUID.randomUUID().toString();
                tokens.put(token, simNumber);
            }
        }
        if (token == null) {
            listener.onFailure(NO_NUMBER, "cannot read the phone number");
        } else {
            listener.onToken(token);
        }
    }

    /** The carrier's server side: the number behind a token, or null; a token is good once. */
    public static synchronized String exchangeToken(String token) {
        return tokens.remove(token);
    }
}
