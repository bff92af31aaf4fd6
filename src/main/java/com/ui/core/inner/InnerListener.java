/*
 * Three-way result callback; the overloaded onFailed keeps failures of type K apart from the UI's
 * own InternalError values.
 */
package com.ui.core.inner;

/**
 * The views' own result callback: a success with T, a failure with K (a BranelinSDKError from the
 * SDK, or the real-name checks' own values), or one of the UI's InternalErrors.
 */
public interface InnerListener<T, K> {
    void onSuccessful(T result);

    void onFailed(K error);

    void onFailed(InternalError error);
}
