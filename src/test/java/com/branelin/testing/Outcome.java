/*
 * Turns a callback-based SDK call into a value the test can assert on. start passes an Outcome to
 * the call as its callback; get or failure then idle the main looper until success or failure has
 * set done, and assert that the answer was of the expected kind. The fields are volatile because
 * the callback may arrive on another thread.
 */
package com.branelin.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

import java.util.function.Consumer;

/**
 * The answer of an SDK call that answers through a BranelinSDKCallback, waited for with
 * SDKServerRule.await.
 */
public class Outcome implements BranelinSDKCallback<Object> {
    private volatile boolean done;
    private volatile Object result;
    private volatile BranelinSDKError error;

    @Override
    public void success(Object result) {
        this.result = result;
        // done is written after the result, so a reader that sees done as true also sees the
        // result, by volatile ordering.
        done = true;
    }

    @Override
    public void failure(BranelinSDKError error) {
        this.error = error;
        done = true;
    }

    /** Makes the call, which answers later. */
    public static Outcome start(Consumer<BranelinSDKCallback> call) {
        Outcome outcome = new Outcome();
        call.accept(outcome);
        return outcome;
    }

    /** The call's result, of the type the caller assigns it to; fails the test when it failed. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        SDKServerRule.await(() -> done);
        // The error's text is the assertion message, so a failed call shows why it failed.
        assertNull(String.valueOf(error), error);
        return (T) result;
    }

    /** The call's error; fails the test when it succeeded. */
    public BranelinSDKError failure() {
        SDKServerRule.await(() -> done);
        assertNotNull("succeeded with " + result, error);
        return error;
    }

    public static <T> T ok(Consumer<BranelinSDKCallback> call) {
        return start(call).get();
    }

    public static BranelinSDKError error(Consumer<BranelinSDKCallback> call) {
        return start(call).failure();
    }
}
