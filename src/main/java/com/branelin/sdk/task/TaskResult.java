/*
 * Exactly one side is meaningful: isFinish is just the absence of an error, so a finish with a
 * null message still counts as finished.
 */
package com.branelin.sdk.task;

import com.branelin.core.info.BranelinSDKError;

/**
 * A task's outcome: its finish message, or the error it ended with.
 */
public class TaskResult<FinishMessage> {
    private final FinishMessage finishResult;
    private final BranelinSDKError errorResult;

    TaskResult(FinishMessage finishResult, BranelinSDKError errorResult) {
        this.finishResult = finishResult;
        this.errorResult = errorResult;
    }

    public boolean isFinish() {
        return errorResult == null;
    }

    public boolean isError() {
        return errorResult != null;
    }

    public FinishMessage getFinishResult() {
        return finishResult;
    }

    public BranelinSDKError getErrorResult() {
        return errorResult;
    }
}
