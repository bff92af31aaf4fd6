/*
 * Generic result channel for SDK calls, typed by the success value; failures arrive as a
 * BranelinSDKError.
 */
package com.branelin.core;

import com.branelin.core.info.BranelinSDKError;

/**
 * The result of an SDK call: exactly one of the two methods is called.
 *
 * @param <T> the type of a successful result
 */
public interface BranelinSDKCallback<T> {
    void success(T result);

    void failure(BranelinSDKError error);
}
