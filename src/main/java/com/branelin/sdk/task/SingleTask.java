/*
 * groups maps each tag to a queue whose head is the running task. begin enqueues the task and
 * starts it only when the queue was empty. onEnded drops the head and starts the next.
 */
package com.branelin.sdk.task;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * A task that runs alone among the tasks sharing its getSingleTag(): one started while another
 * of its group runs waits, and the group's tasks start one after another in the order they came.
 */
public abstract class SingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {
    /**
     * Shared by all SingleTasks and guarded by its own lock; queues are emptied but never removed.
     */
    private static final Map<Class<?>, ArrayDeque<SingleTask<?, ?>>> groups = new HashMap<Class<?>, ArrayDeque<SingleTask<?, ?>>>();

    protected abstract Class<? extends SingleTask> getSingleTag();

    @Override
    void begin() {
        synchronized (groups) {
            ArrayDeque<SingleTask<?, ?>> group = groups.get(getSingleTag());
            if (group == null) {
                group = new ArrayDeque<SingleTask<?, ?>>();
                groups.put(getSingleTag(), group);
            }
            group.add(this);
            // A size above 1 means another task of the group is at the head and running, so this
            // one waits for that task's onEnded.
            if (group.size() > 1) {
                return;
            }
        }
        // startNow runs outside the lock, so a slow onStart doesn't block begin for other groups.
        startNow();
    }

    @Override
    void onEnded() {
        SingleTask<?, ?> next;
        synchronized (groups) {
            ArrayDeque<SingleTask<?, ?>> group = groups.get(getSingleTag());
            group.poll();
            next = group.peek();
        }
        if (next != null) {
            // The next task starts on the main thread, where onEnded runs.
            next.startNow();
        }
    }
}
