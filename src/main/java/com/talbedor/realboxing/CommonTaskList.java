package com.talbedor.realboxing;

import java.util.ArrayList;

/**
 * Class containing a set of tasks which controls the tasks
 * in the list to execute many common operations on them globally
 * and find or mark each task.
 *
 * @param <T> Subclass of CommonTask.
 */
public class CommonTaskList<T extends CommonTask<T>> {

    // List containing the tasks
    private ArrayList<T> mTasksList = new ArrayList<T>();

    public CommonTaskList() {

    }

    /**
     * Callback method for when a task is about to be added in the list.
     *
     * @param task The task to be added here.
     * @return <code>true</code> to be added in the list. <code>false</code> to not be added.
     */
    protected boolean whenAdded(T task) { return true; }

    /**
     * Callback method for when a task is about to be removed from the list.
     *
     * @param task The task to be removed from here.
     */
    protected void whenRemoved(T task) {
        // By default when a task is removed from the list it becomes cancelled to respect
        // the intend of whoever has removed it. For ex. when it doesn't want it anymore or it wants to be replaced, it has no meaning
        // to continue it's execution.
        task.cancel();
    }

    /**
     * Callback method for when a new listener is about to be added on events for a task in the list.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @param task The task from the list which will receive events.
     * @param listener The listener which may be added after this method. If method returns true
     *                 then this listener will be added.
     * @return <code>true</code> if should proceed with adding the listener, <code>false</code> if should not add the listener.
     */
    protected boolean whenCallbackListenerAdded(T task, CommonTask.CallbacksListener<T> listener) { return true; }

    /**
     * Callback method for when a new listener is about to be removed from listening events for a task on the list.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @param task The task from the list which will not receive events.
     * @param listener The listener which would be removed after this method.
     */
    protected void whenCallbackListenerRemoved(T task, CommonTask.CallbacksListener<T> listener) { }

    /**
     * Adds a task to the list. Will be added automatically at the end of the list
     * and in the order that is being added.
     *
     * @param task The task to be added in the list.
     * @return <code>true</code> if the task was added, <code>false</code> if it wasn't added.
     */
    public boolean addTask(T task) {
        // Duplicates, checked by equals, are rejected before whenAdded is asked.
        if (task == null || this.hasTask(task) || !this.whenAdded(task)) {
            return false;
        }

        // Order of insertion is the order all bulk operations and index lookups use.
        mTasksList.add(task);

        return true;
    }

    /**
     * Checks if a specific task is in the list or it's not.
     *
     * @param task Task to find if in the list.
     * @return <code>true</code> if it's in the list, <code>false</code> if task does not exist in the list.
     */
    public boolean hasTask(T task) {
        if (task == null) return false;

        return mTasksList.contains(task);
    }

    /**
     * Checks if there are any more tasks before the specified task in the list.
     *
     * @param task A task from the list to start from and check if there is a previous one
     * @return <code>true</code> if the task has still previous ones, <code>false</code> if the task is the first of the list
     */
    public boolean hasPreviousTask(T task) { return this.hasTaskAtPreviousIndex(this.findTaskIndex(task)); }

    /**
     * Checks if there are any more tasks after the specified task in the list.
     *
     * @param task A task from the list ot start from and check if there is a next one
     * @return <code>true</code> if the task has still next ones, <code>false</code> if the task is the last one of the list
     */
    public boolean hasNextTask(T task) { return this.findTaskIndex(task) >= 0 && this.hasTaskAtNextIndex(this.findTaskIndex(task)); }

    /**
     * Returns the previous task of the list which is before the specified task in the list.
     *
     * @param task A task from the list to gain it's previous one
     * @return The task found before the specified one, null if such task does not exist.
     */
    public T getPreviousTask(T task) { return this.getTaskAtPreviousIndex(this.findTaskIndex(task)); }

    /**
     * Returns the next task of the list which is after the specified task in the list.
     *
     * @param task A task from the list to gain it's next one
     * @return The task found after the specified one, null if such task does not exist.
     */
    public T getNextTask(T task) { return this.findTaskIndex(task) < 0 ? null : this.getTaskAtNextIndex(this.findTaskIndex(task)); }

    /**
     * Returns the first task of the list.
     *
     * @param task Any task from this list
     * @return The first task, or null if the list contains no tasks.
     */
    public T getFirstTask(T task) { return this.getTaskAtIndex(this.getFirstTaskIndex()); }

    /**
     * Returns the last task of the list.
     *
     * @param task Any task from this list
     * @return The last task, or null if the list contains no tasks.
     */
    public T getLastTask(T task) { return this.getTaskAtIndex(this.getLastTaskIndex()); }

    /**
     * Removes a task from the list. Before being removed it will also be cancelled
     * by default in order to disallow any pending work from continuing.
     *
     * @param task The task to be removed from this list.
     * @return <code>true</code> if removed successfully, <code>false</code> if it does not exist in this list.
     */
    public boolean removeTask(T task) {
        // Removal cancels the task through whenRemoved before it leaves the list, so the task's
        // own finish callbacks still run while it is listed.
        if (this.hasTask(task)) {
            this.whenRemoved(task);
            // Removes by equals, the first match only; addTask keeps at most one.
            mTasksList.remove(task);
            return true;
        }
        return false;
    }

    /**
     * Checks if this list has a task associated with run id. Will compare
     * objects which are associated with that run id while running one way
     * or another and not the given object.
     *
     * @param runId The task's run id to try find the task.
     * @return <code>True</code> if task is found, <code>false</code> if not found
     */
    public boolean hasTaskRunId(int runId) {
        // Run id 0 matches every task never started, so a lookup for 0 finds the first idle,
        // never-run task.
        for (T task : mTasksList) {
            if (task.getTaskRunId() == runId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a task associated with a run id.
     *
     * @param runId The task's run id to try find the task.
     * @return The task associated and found with that run id, or null if task does not exist.
     */
    public T getTaskByRunId(int runId) {
        // Returns the first match; tasks keep their last run id after clearing, so a finished task
        // is still found by it.
        for (T task : mTasksList) {
            if (task.getTaskRunId() == runId) {
                return task;
            }
        }
        return null;
    }

    /**
     * Finds an associated with a run id and removes it if found from the list.
     *
     * @param runId The task's run id to try find the task and remove it from the list.
     * @return <code>True</code> if removed successfully, <code>false</code> otherwise.
     */
    public boolean removeTaskWithRunId(int runId) {
        // A null result falls through to removeTask, which returns false for null.
        T task = this.getTaskByRunId(runId);
        return this.removeTask(task);
    }

    /**
     * Finds the index of a task.
     *
     * @param task The task to find out at what index exists on the list and is on.
     * @return The found task index of <code>-1</code> if index was not found.
     */
    public int findTaskIndex(T task) {
        // Linear scan by equals; -1 makes the previous and next helpers return nothing for a task
        // not in the list.
        if (task == null) return -1;

        for (int i = 0; i < this.getTasksNumber(); i++) {
            if (task.equals(this.getTaskAtIndex(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return The index of the first task always <code>0</code>.
     */
    public int getFirstTaskIndex() { return 0; }

    /**
     * @return The index of the last task. Be aware that this returns a negative index if the list is empty.
     */
    public int getLastTaskIndex() { return this.getTasksNumber() - 1; }

    /**
     * Checks if a task exists on a list.
     *
     * @param index Positive value from <code>0</code> to (<code>list size - 1</code>).
     * @return <code>True</code> if the task exists at that index, <code>false</code> if not.
     */
    public boolean hasTaskAtIndex(int index) { return this.getTaskAtIndex(index) != null; }

    /**
     * Checks if there is a task a previous index from a given one.
     *
     * @param index The current index to get where it's index points to minus <code>1</code>.
     * @return <code>True</code> if the task at the previous index exists, <code>false</code> if not.
     */
    public boolean hasTaskAtPreviousIndex(int index) { return this.getTaskAtIndex(index - 1) != null; }

    /**
     * Checks if there is a task a next index from a given one.
     *
     * @param index The current index to get where it's index points to plus <code>1</code>.
     * @return <code>True</code> if the task at the next index exists, <code>false</code> if not.
     */
    public boolean hasTaskAtNextIndex(int index) { return this.getTaskAtIndex(index + 1) != null; }

    /**
     * Gets a task from the list based on index.
     *
     * @param index Positive value from <code>0</code> to (<code>list size - 1</code>).
     * @return The task found, or <code>null</code> if not found.
     */
    public T getTaskAtIndex(int index) {
        // If garbage index return null - else return the task
        return index < 0 || index >= this.getTasksNumber() ? null : mTasksList.get(index);
    }

    /**
     * Gets a task from the list which is at one index before a given index.
     *
     * @param index Index which is plus <code>1</code> in relation with the returned task.
     * @return The task found, or <code>null</code> if not found.
     */
    public T getTaskAtPreviousIndex(int index) { return this.getTaskAtIndex(index - 1); }

    /**
     * Gets a task from the list which is at one index after a given index.
     *
     * @param index Index which is minus <code>1</code> in relation with the returned task.
     * @return The task found, or <code>null</code> if not found.
     */
    public T getTaskAtNextIndex(int index) { return this.getTaskAtIndex(index + 1); }

    /**
     * Starts all tasks in the list one-by-one serially, exactly one after the other.
     *
     * @return How many tasks were successfully started.
     */
    public int startAllTasks() {
        // Each start runs to completion, including any synchronous finish and clear, before the
        // next task is started.
        int runs = 0;
        for (T task : mTasksList) {
            // A task whose callbacks add or remove list entries during this loop makes the
            // iterator throw ConcurrentModificationException; the same holds for every bulk loop
            // below.
            if (task.start()) {
                runs++;
            }
        }
        return runs;
    }

    /**
     * Pauses all tasks in the list one-by-one serially, exactly one after the other.
     *
     * @return How many tasks were successfully paused.
     */
    public int pauseAllTasks() {
        int runs = 0;
        for (T task : mTasksList) {
            if (task.pause()) {
                runs++;
            }
        }
        return runs;
    }

    /**
     * Resumes all tasks in the list one-by-one serially, exactly one after the other.
     *
     * @return How many tasks were successfully resumed.
     */
    public int resumeAllTasks() {
        int runs = 0;
        for (T task : mTasksList) {
            if (task.resume()) {
                runs++;
            }
        }
        return runs;
    }

    /**
     * Cancels all tasks in the list one-by-one serially, exactly one after the other.
     *
     * @return How many tasks were successfully cancelled.
     */
    public int cancelAllTasks() {
        int runs = 0;
        for (T task : mTasksList) {
            if (task.cancel()) {
                runs++;
            }
        }
        return runs;
    }

    /**
     * Clears all tasks in the list one-by-one serially, exactly one after the other.
     *
     * @return How many tasks were successfully cleared.
     */
    public int clearAllTasks() {
        int runs = 0;
        for (T task : mTasksList) {
            // Counts tasks whose whenCleared agreed, even ones that were already idle.
            if (task.clear()) {
                runs++;
            }
        }
        return runs;
    }

    /**
     * Removes all tasks from the list no matter what, calling the removal callback for each one.
     */
    public void removeAllTasks() {
        // Indexed loop because whenRemoved cancels each task; the list itself is emptied only
        // afterwards in one step.
        for (int i = 0; i < this.getTasksNumber(); i++) {
            this.whenRemoved(this.getTaskAtIndex(i));
        }

        mTasksList.clear();
    }

    /**
     * @return How many tasks exist in the list.
     */
    public int getTasksNumber() {
        return mTasksList.size();
    }

    /**
     * Counts all in progress tasks.
     *
     * @param countPaused Whether to consider paused tasks or not as in progress.
     * @return The in progress tasks number.
     */
    public int getTasksInProgressNumber(boolean countPaused) {
        int inProgress = 0;
        for (T task : mTasksList) {
            // STARTING also counts as in progress.
            if (task.isInProgress() && (!task.isPaused() || countPaused)) {
                inProgress++;
            }
        }
        return inProgress;
    }

    /**
     * Counts all successful tasks which finished successfully.
     *
     * @return The successful tasks number.
     */
    public int getTasksSuccessfulNumber() {
        int succesful = 0;
        for (T task : mTasksList) {
            // Counts the success flag, which stays set after a task is cleared, until it starts
            // again.
            if (task.isSuccessful()) {
                succesful++;
            }
        }
        return succesful;
    }

    /**
     * Counts all failed tasks.
     *
     * @return The failed tasks number.
     */
    public int getTasksFailedNumber() {
        int failed = 0;
        for (T task : mTasksList) {
            // Under the default whenFinished failed tasks are cleared at once, so this usually
            // counts none.
            if (task.isFailed()) {
                failed++;
            }
        }
        return failed;
    }

    /**
     * Counts all finished tasks, meaning those which finished successfully or were cleared.
     *
     * @return The finished tasks number.
     */
    public int getTasksFinishedNumber() {
        int finished = 0;
        for (T task : mTasksList) {
            // Includes CLEARED tasks, which may have failed or been cancelled.
            if (task.isFinished()) {
                finished++;
            }
        }
        return finished;
    }

    /**
     * Adds a callback listener to a task in the list
     * to be notified for everything related to the task.
     *
     * @param task The task to receive events.
     * @param listener Listener to be notified about task events.
     * @return <code>true</code> if success of trying to add, <code>false</code> if not added
     */
    public boolean addCallbackListener(T task, CommonTask.CallbacksListener<T> listener) {
        // The task is not checked for membership; any task may be passed in.
        if (!this.whenCallbackListenerAdded(task, listener)) {
            return false;
        }
        // The task's own result is ignored, so true is returned even when the task refused the
        // listener.
        task.addCallbackListener(listener);
        return true;
    }

    /**
     * Removes a callback listener from listening to events about a task in the list.
     *
     * @param task The task to be removed from listening events from listener.
     * @param listener Listener to stop listening events from task.
     */
    public void removeCallbackListener(T task, CommonTask.CallbacksListener<T> listener) {
        this.whenCallbackListenerRemoved(task, listener);
        // Runs the list hook and the task's removal callbacks even when the listener is not on
        // that task.
        task.removeCallbackListener(listener);
    }

    /**
     * Adds a callback listener to all tasks in the list in order
     * to be notified for everything related to each task.
     *
     * @param listener Listener to be notified about all tasks events.
     */
    public void addCallbackListenerToAllTasks(CommonTask.CallbacksListener<T> listener) {
        for (T task : mTasksList) {
            if (!this.whenCallbackListenerAdded(task, listener)) {
                continue;
            }
            // Each task's own rejection is ignored; the listener keeps its removedOnClear setting.
            task.addCallbackListener(listener);
        }
    }

    /**
     * Removes a callback listener from all tasks in the list,
     * so it stops listening events from any of the tasks in the list.
     *
     * @param listener Listener to stop listening events from all tasks.
     */
    public void removeCallbackListenerFromAllTasks(CommonTask.CallbacksListener<T> listener) {
        for (T task : mTasksList) {
            this.whenCallbackListenerRemoved(task, listener);
            // Every task and the listener are told of the removal, whether or not it was
            // registered there.
            task.removeCallbackListener(listener);
        }
    }

}
