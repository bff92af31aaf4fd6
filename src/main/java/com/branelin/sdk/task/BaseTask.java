/*
 * runTask builds the task reflectively, stores startInfo and listener, then calls begin, which
 * SingleTask overrides to defer the start. startNow logs the start event and hands onStart a fresh
 * CallbackHelper. The helper's calls go through end, whose synchronized ended flag lets only the
 * first result through. That result reaches the listener on the main thread, followed by onEnded.
 */
package com.branelin.sdk.task;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One piece of SDK work. runTask makes the task from its class (which needs a no-argument
 * constructor), reports "SDK_taskStart" and calls onStart on the calling thread; the task ends by
 * calling its CallbackHelper's onFinish or onError once, from any thread, and the listener gets
 * the TaskResult on the main thread. Later calls to the helper are ignored.
 */
public abstract class BaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> {

    public interface FinishListner<FinishMessage> {
        void onFinish(TaskResult<FinishMessage> result);
    }

    public class CallbackHelper {
        public void onFinish(FinishMessage message) {
            end(new TaskResult<FinishMessage>(message, null));
        }

        public void onError(BranelinSDKError error) {
            end(new TaskResult<FinishMessage>(null, error));
        }
    }

    private StartInfo startInfo;
    private FinishListner<FinishMessage> listener;
    /**
     * Guarded by this; set by the first end call and never cleared.
     */
    private boolean ended;

    protected abstract void onStart(StartInfo startInfo, CallbackHelper callbackHelper);

    public abstract String getTaskName();

    public static <S extends BaseTaskStartInfo, F> void runTask(Class<? extends BaseTask<S, F>> taskClass, S startInfo, FinishListner<F> listener) {
        BaseTask<S, F> task;
        try {
            // getDeclaredConstructor with setAccessible lets task classes keep a private
            // no-argument constructor.
            java.lang.reflect.Constructor<? extends BaseTask<S, F>> constructor = taskClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            task = constructor.newInstance();
        } catch (Exception e) {
            // A missing or throwing constructor is a caller error, so it surfaces as an unchecked
            // exception, not as a TaskResult.
            throw new IllegalArgumentException("task class can't be made: " + taskClass.getName(), e);
        }
        task.startInfo = startInfo;
        task.listener = listener;
        task.begin();
    }

    /**
     * Starts the task now; SingleTask may hold it back until its group is free.
     */
    void begin() {
        startNow();
    }

    final void startNow() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("taskName", getTaskName());
        BranelinSDKEvents.logSDKEvent("SDK_taskStart", params, null);
        // A new helper per start; onStart may call it at once or later, from any thread.
        onStart(startInfo, new CallbackHelper());
    }

    /**
     * Runs on the main thread after the listener has the result.
     */
    void onEnded() {
    }

    private void end(final TaskResult<FinishMessage> result) {
        // The check and the set happen under one lock, so two threads ending at once still deliver
        // only one result.
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onFinish(result);
                    }
                } finally {
                    // finally runs onEnded even when the listener throws, so a SingleTask group
                    // still moves on.
                    onEnded();
                }
            }
        });
    }
}
