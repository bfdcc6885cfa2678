package com.talbedor.realboxing;

import java.util.ArrayList;

/**
 * Represents a task / process / work which can be started and many other operations.<br>
 * By extending this class u automatically get various common and useful features.<br>
 * For ex. pause/resume, be checked if finished or is in progress,
 * receive callback events, possibility to be reused and many others.<br>
 *
 * @param <T> Type of the task which extends this class.
 *            This is needed in order to be able for the callback methods
 *            to expose to the developer the specific task.
 */
public abstract class CommonTask<T extends CommonTask<T>> {

    // Static unique run id counter for to be used to identify a unique run
    private static int uniqueRunIdCounter = 1; // start with 1

    // Current unique run id
    private int uniqueRunId = 0; // id 0 is non existent

    // Current task's state
    private State state = State.IDLE;

    // Until task is finished we don't know if it was successful, failed or cancelled
    // so till then assume it's not successful - wait until it finishes to see
    private boolean successful = false;

    // List containing the observers / listeners which will be notified about any task's events
    private ArrayList<CallbacksListener<T>> mCallbackListeners = new ArrayList<CallbacksListener<T>>();

    /**
     * @return The unique run id associated with the task current/last run.
     * @see #uniqueRunId
     */
    public final int getTaskRunId() { return uniqueRunId; }


    // Public API Methods
    // Those method in order to be executed must satisfy certain conditions
    // If conditions are not satisfied then they will ignore the method call request and return with false

    /**
     * Starts the task, so it can begin execution and trigger various other internal methods.
     * This method must be called only once until the task is cleared if the task is not re-usable.
     * In any other case, if this is not honored this task will not be started.
     *
     * @return <code>true</code> if started, <code>false</code> if not started.
     */
    public final boolean start() {
        // A non-idle task may restart only when reusable and either already cleared or clearable
        // now; clear() runs here as a side effect of the check, so a reusable finished task is
        // reset and its clearable listeners are dropped before the new run begins. isSupported and
        // isAvailable are asked only after that.
        if ((state != State.IDLE && !(isReusable() && (isCleared() || this.clear()))) || !isSupported() || !isAvailable()) {
            // Already started / finished / uninitialized and can't reset or clear OR cannot support to run this operation at all OR
            // currently unavailable to run => don't start
            return false;
        }

        // Set starting state in order to allow the first started callback to be called
        // but still not allowing any other methods to be triggered.
        state = State.STARTING;

        // Set new unique run id; will ensure unique run ids as long as no more than 2 billion ids exist at a time
        uniqueRunId = uniqueRunIdCounter;
        // The counter is static and shared by every task type, so ids are unique across all tasks,
        // not per class. It is an int and will wrap to negative after Integer.MAX_VALUE starts; 0
        // is never handed out until then.
        uniqueRunIdCounter++;

        // Do any other needed operation before the task can be actually started
        // In case the operation was not successful then this task will not be started at all
        boolean proceed = this.whenStarted();
        // whenStarted may itself call success, fail or cancel; those see STARTING as in progress
        // and move the state on, so by here the state may no longer be STARTING.
        if (proceed) {
            // handleStarting does nothing unless the state is still STARTING, so a task finished
            // inside whenStarted is not pushed back to IN_PROGRESS.
            handleStarting();
        } else if (state == State.STARTING) {
            // Only roll back to IDLE when whenStarted left the state untouched; a state it set
            // itself, such as FAILED, is kept.
            state = State.IDLE;
        }

        // The return value reflects whenStarted alone; true can be returned even when the task
        // already finished during that call.
        return proceed;
    }

    /**
     * Handles the "starting" state of the task. Will mark the task as in progress.
     */
    private final void handleStarting() {
        // Guard makes this idempotent; success, fail and cancel call it unconditionally so a task
        // still in STARTING gets its onStarted event before its finish events.
        if (state == State.STARTING) {
            state = State.IN_PROGRESS;
            // Reset from any earlier run so isSuccessful reads false for the whole new run.
            successful = false;
            notifyCallbacksOnStarted();
        }
    }

    /**
     * Called every time the task is about to officially have some sort of progress.
     * Does not need to be used, if no status is needed. The progress can be zero or negative.
     * It's up to the developer to use it.<br>
     *
     * @param newProgress The new value to assign as progress.
     * @return <code>true</code> if progress was updated, <code>false</code> if not
     */
    public final boolean updateProgress(int newProgress) {
        // STARTING and PAUSED count as in progress here, so progress may be reported while paused
        // or before onStarted has fired.
        if (!isInProgress()) return false;

        // A false from whenUpdatingProgress only suppresses the listener event; nothing is stored
        // either way.
        boolean proceed = this.whenUpdatingProgress(newProgress);
        if (proceed) {
            notifyCallbacksOnUpdateProgress(newProgress);
        }

        return proceed;
    }

    /**
     * Pauses the task, so it can be paused manually and basically stops execution
     * until resumed again.<br>
     * If it fails to fulfill some conditions like being able to be paused and being in progress
     * then this task will not be paused and will return with false.
     *
     * @return <code>true</code> if paused, <code>false</code> if not paused.
     */
    public final boolean pause() {
        // Pausing an already paused task is allowed and re-runs whenPaused and the onPaused event.
        if (!isPausable() || (!isInProgress() && !isPaused())) return false;

        // The state changes before whenPaused runs, so a false return does not undo the pause; it
        // only skips notification.
        state = State.PAUSED;

        boolean proceed = this.whenPaused();
        if (proceed) {
            notifyCallbacksOnPaused();
        }

        // Reports the state after whenPaused, which may have moved the task on, rather than the
        // value of proceed.
        return isPaused();
    }

    /**
     * Resumes a task. It checks a few conditions to ensure that it's allowed to resume and if not it just ignores the request.
     *
     * @return <code>true</code> if resumed, <code>false</code> if not resumed.
     */
    public final boolean resume() {
        // Only a paused task of a pausable type can resume.
        if (!isPausable() || !isPaused()) return false;

        // As with pause, the state is set first and a false from whenResumed only skips the
        // onResumed event.
        state = State.IN_PROGRESS;

        boolean proceed = this.whenResumed();
        if (proceed) {
            notifyCallbacksOnResumed();
        }

        // whenResumed may have paused, finished or cleared the task again, so the result is read
        // back from the state.
        return isInProgress() && !isPaused();
    }

    /**
     * Call this method to cancel the task's execution. Only cancellable tasks which are in progress can be cancelled.
     *
     * @return <code>true</code> if cancelled, <code>false</code> if task is not cancelled.
     */
    public final boolean cancel() {
        // A task that is not cancellable cannot be stopped through this path, including from
        // clear() and CommonTaskList.whenRemoved.
        if (!isCancellable() || !isInProgress()) return false;

        // If it's just starting it means we actually need to mark it as started in order to follow the right event chain
        handleStarting();

        // Set before whenCancelled so the hook and anything it calls already see the task as no
        // longer in progress.
        state = State.CANCELLED;

        // A false return skips onCancelled and onFinished for listeners but the task stays
        // CANCELLED.
        boolean proceed = this.whenCancelled();
        if (proceed) {
            notifyCallbacksOnCancelled();
        }

        // Runs regardless of proceed; the default whenFinished clears the task, which turns
        // CANCELLED into IDLE or CLEARED before this method returns.
        this.whenFinished();

        // The cancel happened, whatever state whenFinished left behind.
        return true;
    }

    /**
     * Fails the task. The fail operation of a task is performed internally and will fail no matter what,
     * as long as the task is in progress.
     */
    public final void fail() {
        // Unlike cancel and success there is no flag or hook that can refuse the failure.
        if (isInProgress()) {
            // If it's just starting it means we actually need to mark it as started in order to follow the right event chain
            handleStarting();

            // whenFailed runs while the task still reads as in progress; the state changes only
            // afterwards.
            this.whenFailed();

            state = State.FAILED;

            // Listeners always get onFailed then onFinished; there is no hook that can suppress
            // them.
            notifyCallbacksOnFailed();

            // The default whenFinished clears the task, so FAILED is usually replaced by IDLE or
            // CLEARED before fail() returns and isFailed becomes false.
            this.whenFinished();
        }
    }

    /**
     * Sets the task as successful. It checks a few conditions and if not passed it will just ignore the request.
     *
     * @return <code>true</code> if task was considered successful, <code>false</code> if it wasn't considered as successful.
     */
    public final boolean success() {
        if (!isInProgress()) return false;

        // If it's just starting it means we actually need to mark it as started in order to follow the right event chain
        handleStarting();

        // whenSuccessful can veto: the task then stays in progress but whenFinished still runs,
        // which by default clears it and cancels it when cancellable.
        boolean proceed = this.whenSuccessful();
        if (proceed) {
            state = State.FINISHED;
            // successful survives the following clear(), so isSuccessful stays true after the
            // state moves to IDLE or CLEARED, until the next start.
            successful = true;

            notifyCallbacksOnSuccess();
        }

        // Called even on a veto, so a vetoed success still ends the run under the default
        // whenFinished.
        this.whenFinished();

        // Returns the flag, not the state, so true is kept after the default clear replaces
        // FINISHED.
        return isSuccessful();
    }

    /**
     * Clears the task's resources. Should only be used if the task is reusable, otherwise it will be marked as cleared
     * and it won't be able to be used any further.
     *
     * @return <code>true</code> if the task was successfully reset.
     */
    public final boolean clear() {
        // A non-cancellable task stays in progress through cancel(); the state below is then
        // forced to IDLE or CLEARED anyway, skipping the finish events.
        if (isInProgress()) {
            // cancel() ends in whenFinished, which by default calls clear() again; that nested
            // call runs fully, so the hooks and onCleared can fire twice in one outer clear.
            cancel();
        }

        // Mark as idle only if reusable, otherwise this method assumes that it has "killed" the task
        if (isReusable()) {
            // Reusable tasks return to IDLE so start() can accept them again.
            state = State.IDLE;
        } else {
            // CLEARED is terminal for non-reusable tasks; start() rejects it and
            // addCallbackListener still accepts listeners since isCleared is true.
            state = State.CLEARED;
        }

        // A false from whenCleared keeps the new state but leaves every listener registered and
        // unnotified.
        boolean proceed = this.whenCleared();
        if (proceed) {
            notifyCallbacksOnCleared();

            // After clearing remove only those callback listeners which should be removed automatically on clear
            // Those who only allow to not be removed will still continue to listen for future events.
            // This should be used only by those who decide to use this task as re-usable.
            if (isReusable()) {
                // Listeners added with keepOnClear stay and receive events from the next run.
                removeClearableCallbackListeners();
            } else {
                // Remove all callback listeners, any non-clearable or auto-clearable in this case are irrelevant.
                removeAllCallbackListeners();
            }
        }

        // True means the clear hook agreed, not that any state actually changed.
        return proceed;
    }

    /**
     * Checks to see whether the task is currently in progress. True will be returned only if the task has been started
     * (including while starting or paused) and the task is not finished yet.
     *
     * @return <code>true</code> if task is in progress, <code>false</code> if not in progress.
     */
    public final boolean isInProgress() {
        // STARTING is included so finishing calls made from inside whenStarted are accepted.
        return state == State.STARTING || state == State.IN_PROGRESS || state == State.PAUSED;
    }

    /**
     * Checks to see whether the task is currently paused. Will return on the other hand false if the task has not started yet or has already finished.
     *
     * @return <code>true</code> if paused, <code>false</code> if not paused.
     */
    public final boolean isPaused() { return state == State.PAUSED; }

    /**
     * Returns if the task is cancelled or no. It basically uses the tasks state in order to identify it.
     * If the task's state is cancelled then yes the task is clearly cancelled otherwise not.
     *
     * @return <code>true</code> if cancelled, <code>false</code> if not cancelled.
     */
    public final boolean isCancelled() {
        // Short-lived under the default whenFinished, which clears the task right after cancel.
        return state == State.CANCELLED;
    }

    /**
     * Returns if the task was successful or not (if this task has not started or is not finished yet returns false).
     * It basically uses the tasks successful state (whenSuccessful result) in order to identify if the job is actually done.
     * If the task's successful state is set then yes the task is clearly successful otherwise not.
     *
     * @return <code>true</code> if the task was successful <code>false</code> if not.
     */
    public final boolean isSuccessful() { return successful; }

    /**
     * Returns if the task was failed or not (if this task has not started or is not finished yet returns false).
     * It basically uses the tasks failed state in order to identify it.
     * If the task's failed state is set then yes the task is clearly failed otherwise not.
     *
     * @return <code>true</code> if the task was failed, <code>false</code> if not.
     */
    public final boolean isFailed() { return state == State.FAILED; }

    /**
     * Checks to see whether the task has finished (true returned) or not (false returned).
     * A task is considered to be finished only when its state is finished (successful) or cleared.
     *
     * @return <code>true</code> if the task is finished, <code>false</code> if not.
     */
    public final boolean isFinished() { return state == State.FINISHED || state == State.CLEARED; }

    /**
     * Returns whether the task was reset or not. Returns true only while the task is idle or cleared.
     * By default before even running is considered as reset and returns true.
     *
     * @return <code>true</code> if the task was reset, <code>false</code> if not.
     */
    public final boolean isCleared() { return state == State.CLEARED || state == State.IDLE; }


    // Callback methods for overriding - not necessary to be used, but may be useful in order to do something specific at certain events

    /**
     * Callback method for when the task is about to start. Does not need an implementation if no custom operation is needed here.
     *
     * @return <code>true</code> if should proceed with other operations or the task, <code>false</code> if should stop.
     */
    protected boolean whenStarted() { return true; }

    /**
     * Callback method for when the task is about to make an update on it's current progress.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @param newProgress The new progress of the task to me assigned but not yet.
     * @return <code>true</code> if should proceed with other operations or the task, <code>false</code> if should stop.
     */
    protected boolean whenUpdatingProgress(int newProgress) { return true; }

    /**
     * Callback method for when the task is about to be paused.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @return <code>true</code> if should proceed with other operations or the task, <code>false</code> if should stop.
     */
    protected boolean whenPaused() { return true; }

    /**
     * Callback method for when the task is about to be resumed.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @return <code>true</code> if should proceed with other operations or the task, <code>false</code> if should stop.
     */
    protected boolean whenResumed() { return true; }

    /**
     * Callback method for when the task is about to be cancelled.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @return <code>true</code> if should proceed with other operations or the task, <code>false</code> if should stop.
     */
    protected boolean whenCancelled() { return true; }

    /**
     * Callback method for checking if the task was successful or not. Basically it can overrule what the developer or the whole
     * mechanism has thought as successful or not. Does not need an implementation if no custom operation is needed here.
     *
     * @return <code>true</code> if should proceed with other operations or the task, <code>false</code> if should stop.
     */
    protected boolean whenSuccessful() { return true; }

    /**
     * Callback method for when the task has officially failed to execute.
     * Does not need an implementation if no custom operation is needed here.
     */
    protected void whenFailed() { }

    /**
     * Callback method for when the task has officially finished when it was either successful or cancelled or failed.
     * Does not need an implementation if no custom operation is needed here.
     * By default it's being used to call clear() automatically after finish.
     */
    protected void whenFinished() { this.clear(); }

    /**
     * Callback method for when the task is about to be reset.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @return <code>true</code> if should proceed with other operations or the task, <code>false</code> if should stop.
     */
    protected boolean whenCleared() { return true; }

    /**
     * Callback method for when a new listener is about to be added on events for this task.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @param listener The listener which would be added after this method.
     * @return <code>true</code> if should proceed with adding the listener, <code>false</code> if should not add the listener.
     */
    protected boolean whenListenerAdded(CallbacksListener<T> listener) { return true; }

    /**
     * Callback method for when a new listener is about to be removed from listening events for this task.
     * Does not need an implementation if no custom operation is needed here.
     *
     * @param listener The listener which would be removed after this method.
     */
    protected void whenListenerRemoved(CallbacksListener<T> listener) { }


    // Other public operations

    /**
     * Adds a new callback listener to the list of listeners to be notified for any
     * events on this task. If it fails to be added then it will simply ignore this
     * request to add it and return false.<br>
     * The add operation can fail only if the task is finished and not cleared
     * or the {@link #whenListenerAdded(CallbacksListener)} method returned false.<br>
     * If the listener is already present (compared through "equals") nothing is added and true is returned.<br>
     * The listener keeps its current setting of being removed or not when {@link #clear()} is called.<br>
     *
     * @param listener Callback listener to be notified for any task operations.
     * @return <code>true</code> if listener was added to the listeners' list, <code>false</code> if not added.
     */
    public final boolean addCallbackListener(CallbacksListener<T> listener) {
        // Keeps the listener's own removedOnClear setting; a fresh listener defaults to being
        // removed on clear.
        return this.addCallbackListener(listener, !listener.isRemovedOnClear());
    }

    /**
     * Adds a new callback listener to the list of listeners to be notified for any
     * events on this task. If it fails to be added then it will simply ignore this
     * request to add it and return false.<br>
     * The add operation can fail only if the task is finished and not cleared
     * or the {@link #whenListenerAdded(CallbacksListener)} method returned false.<br>
     * If the listener is already present (compared through "equals") nothing is added and true is returned.<br>
     *
     * @param listener Callback listener to be notified for any task operations.
     * @param keepOnClear If set to <code>true</code> then this callback listener
     *                    will be kept and still continue to obtain events even after
     *                    the task is cleared.
     * @return <code>true</code> if listener was added to the listeners' list, <code>false</code> if not added.
     */
    public final boolean addCallbackListener(CallbacksListener<T> listener, boolean keepOnClear) {
        // Rejects only FINISHED, since CLEARED counts as cleared; this happens when whenFinished
        // is overridden not to clear.
        if (isFinished() && !isCleared()) return false;

        // A listener already present keeps its old removedOnClear setting; keepOnClear is ignored
        // here.
        if (this.hasCallbackListener(listener)) return true;

        // The flag is written before whenListenerAdded, so a vetoed listener still has its setting
        // changed.
        listener.setIsRemovedOnClear(!keepOnClear);

        if (this.whenListenerAdded(listener)) {
            // The listener is told it was added before it is in the list, so events fired from
            // inside onListenerAdded do not reach it.
            listener.onListenerAdded((T)this);
            mCallbackListeners.add(listener);
            return true;
        }
        return false;
    }

    /**
     * Checks if this instance of callback listeners is already registered to receive
     * events for this task or not.
     *
     * @param listener Callback listener to check if it's already added here or not.
     * @return <code>true</code> if request was successful and already present in listeners list, <code>false</code> if listener is not yet added.
     */
    public final boolean hasCallbackListener(CallbacksListener<T> listener) {
        // Uses equals, so a listener class that overrides it can match a different instance.
        return mCallbackListeners.contains(listener);
    }

    /**
     * Removes a callback listener from the list of listeners from being notified for
     * any events on this task.<br>
     * The {@link #whenListenerRemoved(CallbacksListener)} method and the listener's removal callback
     * are always called, even if the listener is not in the list. Listeners are compared through "equals".
     *
     * @param listener Callback listener to be removed from notifications for any task operations.
     * @return <code>true</code> if listener was in the listeners' list and got removed, <code>false</code> if it was not in the list.
     */
    public final boolean removeCallbackListener(CallbacksListener<T> listener) {
        // Both hooks run even when the listener was never registered.
        this.whenListenerRemoved(listener);
        listener.onListenerRemoved((T) this);
        boolean isInList = mCallbackListeners.remove(listener);
        return isInList;
    }

    /**
     * Removes all listeners from here, notifying each one that it has been removed.
     */
    protected final void removeAllCallbackListeners() {
        // Iterate a copy so listener callbacks that add or remove listeners don't break the loop.
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            this.whenListenerRemoved(listener);
            listener.onListenerRemoved((T)this);
        }
        // Cleared in one step after notifying, so listeners are still in the list during their own
        // removal callbacks.
        mCallbackListeners.clear();
    }

    /**
     * Removes only the listeners which accepts to be removed when reusing the task, by clearing it.
     */
    protected final void removeClearableCallbackListeners() {
        // Copy is needed because removeCallbackListener changes the list while iterating.
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            // Will only remove listener if doesn't want to stay after the task is cleared.
            if (listener.isRemovedOnClear()) {
                removeCallbackListener(listener);
            }
        }
    }

    /**
     * Notifies all callback listeners that the task has started.
     */
    private final void notifyCallbacksOnStarted() {
        // Each notifier walks a snapshot, so listeners added or removed during a callback take
        // effect only for later events.
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onStarted((T) this);
        }
    }

    /**
     * Notifies all callback listeners that the task is cancelled.
     */
    private final void notifyCallbacksOnCancelled() {
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onCancelled((T)this);
            // Every finishing notifier sends its specific event followed by onFinished to each
            // listener before moving to the next.
            listener.onFinished((T)this);
        }
    }

    /**
     * Notifies all callback listeners that the task finished successful.
     */
    private final void notifyCallbacksOnSuccess() {
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onSuccess((T) this);
            listener.onFinished((T) this);
        }
    }

    /**
     * Notifies all callback listeners that the task has failed.
     */
    private final void notifyCallbacksOnFailed() {
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onFailed((T) this);
            listener.onFinished((T) this);
        }
    }

    /**
     * Notifies all callback listeners that the task has been cleared.
     */
    private final void notifyCallbacksOnCleared() {
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onCleared((T) this);
        }
    }

    /**
     * Notifies all callback listeners that the task has updated it's current progress.
     *
     * @param newProgress The new progress of the task to me assigned but not yet.
     */
    private final void notifyCallbacksOnUpdateProgress(int newProgress) {
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onUpdateProgress((T) this, newProgress);
        }
    }

    /**
     * Notifies all callback listeners that the task has been paused.
     */
    private final void notifyCallbacksOnPaused() {
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onPaused((T) this);
        }
    }

    /**
     * Notifies all callback listeners that the task has been resumed after being paused.
     */
    private final void notifyCallbacksOnResumed() {
        ArrayList<CallbacksListener<T>> listCopy = new ArrayList<CallbacksListener<T>>(mCallbackListeners);
        for (CallbacksListener<T> listener : listCopy) {
            listener.onResumed((T) this);
        }
    }


    // Generic task operations - must be implemented by every task, since they depend on the application.

    /**
     * Checks if the current instance is available to be executed. If it's not available the task will not be started.
     *
     * @return <code>true</code> if available, <code>false</code> if not available
     */
    public abstract boolean isAvailable();

    /**
     * Checks if this instance can be started multiple times even if it was started before and cleared after
     * running once before.<br>
     *
     * @return <code>true</code> if can be run again even if already run before and cleared, <code>false</code> if can be run only once.
     */
    public abstract boolean isReusable();

    /**
     * Checks if a task's instance is <code>supported</code> or not from the device or application to start.
     *
     * @return <code>true</code> if supported, <code>false</code> if not supported to start/run.
     */
    public abstract boolean isSupported();

    /**
     * Checks if a task's instance is <code>cancellable</code> or not.<br/>
     * <b>NOTE</b> However notice that the {@link #cancel()} method may cancel the operation only if the appropriate state and conditions permit to do so anyway,
     * even if this method returned true.
     *
     * @return <code>true</code> if can be cancelled, <code>false</code> if cannot be cancelled.
     */
    public abstract boolean isCancellable();

    /**
     * Checks if a task's instance <code>can</code> be <code>paused</code> or not.<br/>
     * <b>NOTE</b> However notice that the {@link #pause()} method may pause the operation only if the appropriate state and conditions permit to do so anyway,
     * even if the responsible method returned true
     *
     * @return <code>true</code> if the task can be paused, <code>false</code> if the task cannot be paused
     */
    public abstract boolean isPausable();


    // Classes and stuff

    /**
     * Listener class used for various callbacks on the CommonTask.
     *
     * @param <U> Type of the task (same as subclass calling that uses CommonTask)
     */
    public static class CallbacksListener<U extends CommonTask<U>> {

        /**
         * Default is true, so listeners are dropped on clear unless added with keepOnClear.
         */
        private boolean removedOnClear = true; // default is that this listener is removed when the task is cleared

        public CallbacksListener() {

        }

        /**
         * Determines whether this callback listener should continue to listen for events after clearing this task.
         *
         * @param clearable If set to <code>true</code> then this listener should be removed from this task
         *                  when it's cleared. Otherwise will stay and still continue to be updated with events.
         */
        public void setIsRemovedOnClear(boolean clearable) { this.removedOnClear = clearable; }

        /**
         * Returns if this task listener should be removed when the task is cleared or not.
         *
         * @return <code>true</code> if will be removed, <code>false</code> if will stay there.
         */
        public boolean isRemovedOnClear() { return removedOnClear; }

        /**
         * Triggered when a task has started from the responsible method having the same name.<br>
         */
        protected void onStarted(U task) { }

        /**
         * Triggered when a task has been cancelled from the responsible method having the same name.<br>
         */
        protected void onCancelled(U task) { }

        /**
         * Triggered when a task has finished and it was successful.<br>
         */
        protected void onSuccess(U task) { }

        /**
         * Triggered when a task has finished and it failed.<br>
         */
        protected void onFailed(U task) { }

        /**
         * Triggered when a task has finished at all whether it was successful, failed or cancelled.
         *
         * @param task Task which finished.
         */
        protected void onFinished(U task) { }

        /**
         * Triggered when a task has been cleared from the responsible method having the same name.
         *
         * @param task Task which was cleared.
         */
        protected void onCleared(U task) { }

        /**
         * Callback method for when the task has updated it's progress.
         *
         * @param task Task which had updated it's progress.
         * @param newProgress The new progress to be updated.
         */
        protected void onUpdateProgress(U task, int newProgress) { }

        /**
         * Callback method for when the task has paused it's operation.
         *
         * @param task The task which has paused.
         */
        protected void onPaused(U task) { }

        /**
         * Callback method for when the task has resumed it's operation after being paused.
         *
         * @param task The task which has resumed.
         */
        protected void onResumed(U task) { }

        /**
         * Callback method for when this callback listener has been added.
         *
         * @param task The task to which the listener has been added.
         */
        protected void onListenerAdded(U task) { }

        /**
         * Callback method for when this callback listener has been removed.
         *
         * @param task The task from which the listener has been removed.
         */
        protected void onListenerRemoved(U task) { }

    }

    /**
     * The current state of a task. If it's idle it is assumed as the default state
     * to first run the whole process once.
     */
    private enum State {

        /* The task is completely initialized and currently it's for now idle - it may or not has already been run before
         * but now is not running at all. Most common states: before running for the first time and after clearing if reusable. */
        IDLE,

        /* The task has just started and is about to be marked as in progress. */
        STARTING,

        /* The task had just started in "starting" state and it has officially proceeded with
         * it's flow giving the chance for various operations such as progress updates,
         * pausing, resuming, cancelling and many other operations */
        IN_PROGRESS,

        /* The task is not fully stopped to be considered as cancelled, but it's paused.
         * In order to be in progress again it must be resumed. */
        PAUSED,

        /* The task is stopped and cancelled */
        CANCELLED,

        /* The task is stopped and failed */
        FAILED,

        /* The task is stopped but it has successfully ended it's operation */
        FINISHED,

        /* The task had been cleared and is not reusable. After that the task cannot be started again and is considered
         * as finished; whether it was successful is given by isSuccessful() */
        CLEARED

    }

}
