// Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager): routes activity results to the registered callbacks.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Result handlers by request code, which LoginManager.registerCallback fills. */
    class Impl implements CallbackManager {
        public final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.accept(resultCode, data);
            return true;
        }
    }
}
