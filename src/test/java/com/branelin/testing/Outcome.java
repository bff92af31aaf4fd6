package com.branelin.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

import java.util.function.Consumer;

/**
 * Runs an SDK call that answers through a BranelinSDKCallback and waits (SDKServerRule.await)
 * for its answer.
 */
public class Outcome<T> implements BranelinSDKCallback<T> {
    private volatile boolean done;
    private volatile T result;
    private volatile BranelinSDKError error;

    @Override
    public void success(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void failure(BranelinSDKError error) {
        this.error = error;
        done = true;
    }

    /** The call's result, of the type the caller assigns it to; fails the test when it failed. */
    @SuppressWarnings("unchecked")
    public static <T> T ok(Consumer<BranelinSDKCallback> call) {
        Outcome<?> outcome = run(call);
        assertNull(String.valueOf(outcome.error), outcome.error);
        return (T) outcome.result;
    }

    /** The call's error; fails the test when it succeeded. */
    public static BranelinSDKError error(Consumer<BranelinSDKCallback> call) {
        Outcome<?> outcome = run(call);
        assertNotNull("succeeded with " + outcome.result, outcome.error);
        return outcome.error;
    }

    private static Outcome<?> run(Consumer<BranelinSDKCallback> call) {
        Outcome<Object> outcome = new Outcome<>();
        call.accept(outcome);
        SDKServerRule.await(() -> outcome.done);
        return outcome;
    }
}
