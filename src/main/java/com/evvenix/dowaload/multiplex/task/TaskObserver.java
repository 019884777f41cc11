package com.evvenix.dowaload.multiplex.task;

/**
 * Hears the events of a task: created, started, progress, completed, failed (failed also stands
 * for timed out, paused and being paused) and other changes of its record.
 */
public interface TaskObserver {
    void onTaskCreated(Task task);

    void onTaskStarted(Task task);

    void onTaskProgress(Task task);

    void onTaskCompleted(Task task);

    /**
     * Called for statuses 4 to 7. task.getStatus() tells them apart.
     */
    void onTaskFailed(Task task);

    void onTaskExtEvent(Task task);
}
