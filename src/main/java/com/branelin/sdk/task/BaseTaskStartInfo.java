/*
 * Immutable holder that runTask stores and hands to onStart unchanged.
 */
package com.branelin.sdk.task;

import android.content.Context;

/**
 * What a task is started with: the caller's context. Tasks needing more subclass it.
 */
public class BaseTaskStartInfo {
    private final Context context;

    public BaseTaskStartInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
