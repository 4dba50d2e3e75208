/*
 * Wraps a DispatchEntry as a result-less FutureTask and orders such tasks. Entries of the same
 * kind compare by their priority field, lower first. Different kinds compare by
 * Priorities.priorityOf in reverse, so the higher-ranked kind sorts first.
 */
package app.concurrent;

import camera.Priorities;

import dispatch.DispatchEntry;

import java.util.concurrent.FutureTask;

public final class PrioritizedTask extends FutureTask implements Comparable {
    public final DispatchEntry task;

    public PrioritizedTask(DispatchEntry task) {
        super(task, null);
        this.task = task;
    }

    @Override
    public int compareTo(Object otherTask) {
        PrioritizedTask other = (PrioritizedTask) otherTask;
        return this.task.kind == other.task.kind ? this.task.priority - other.task.priority : Priorities.priorityOf(other.task.kind) - Priorities.priorityOf(this.task.kind);
    }
}
