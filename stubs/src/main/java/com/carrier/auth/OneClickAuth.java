// Stand-in for a carrier's one-click mobile auth service (no client library is named): the
// device's SIM number is what a test or the example sets. With a number the service hands out a
// token for it, which the game's server exchanges for the number once; without one it fails as
// the carrier does when it cannot read the number (NO_NUMBER).
package com.carrier.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OneClickAuth {
    public static final int NO_NUMBER = 101004;

    private static String simNumber;
    private static final Map<String, String> tokens = new HashMap<>();

    public interface TokenListener {
        void onToken(String token);

        void onFailure(int code, String message);
    }

    /** The number of the SIM in the device; null for none. */
    public static synchronized void setSimNumber(String number) {
        simNumber = number;
    }

    public static void getLoginToken(Context context, TokenListener listener) {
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
