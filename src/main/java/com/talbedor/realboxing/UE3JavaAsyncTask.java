package com.talbedor.realboxing;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class for running Java AsyncTasks
 */
public class UE3JavaAsyncTask
{
	/** The callback interface to allow other classes to act on our core */
	public interface CallbackInterface
	{
		/**
		 * Function to run on the callback when this operation is complete.
		 */
		public void Execute();
	}

	/** Static list of running tasks that need to be updated */
	private static List<UE3JavaAsyncTask> RunningTasks = new ArrayList<UE3JavaAsyncTask>();

	/** The callback interface to allow other classes to act on our core */
	CallbackInterface GameThreadCallback;

	/**
	 * Threadsafe counter that is raised once the background work has finished, so the game thread
	 * can run the callback on its next tick
	 */
	private AtomicInteger IsReadyForGameThread = new AtomicInteger(0);

	/**
	 * The task stays in RunningTasks until a tick finds it finished.
	 */
	UE3JavaAsyncTask()
	{
		// Keep track of this task, so it gets ticked properly
		synchronized (UE3JavaAsyncTask.class)
		{
			RunningTasks.add(this);
		}
	}

	/**
	 * Safe to call from any thread, since the counter is atomic. Calling it more than once still
	 * runs the callback only once, because the task is removed on that tick.
	 */
	public void FinishedTask()
	{
		// Once the opperation that do in the background is finished, update our value
		IsReadyForGameThread.incrementAndGet();
	}
	
	private boolean CheckForCompletion()
	{
		boolean completed = false;
		if (IsReadyForGameThread.get() > 0)
		{
			// A null callback still counts as completed, so the task is removed.
			if(GameThreadCallback != null)
				GameThreadCallback.Execute();
			completed = true;
		}
		return completed;
	}
	
	/**
	 * Function that is called to handle all async tasks that are running
	 */
	public static void TickAsyncTasks()
	{
		// Callbacks run on the ticking thread while the class lock is held.
		synchronized (UE3JavaAsyncTask.class)
		{
			// Go through each task and run their completion method and remove them from the active list if they returned true 
			List<UE3JavaAsyncTask> removeTasks = new ArrayList<UE3JavaAsyncTask>(); 
			for (UE3JavaAsyncTask Task : RunningTasks)
			{
				if (Task.CheckForCompletion())
				{
					removeTasks.add(Task);
				}
			}
			// Remove all the completed tasks from our running tasks
			RunningTasks.removeAll(removeTasks);
		}
	}
}
