/*
 * Drives one task through two runs, one ending in success and one in cancel, and checks the order
 * in which the listener hears the events.
 */
package com.talbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbedor.realboxing.CommonTask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The task rules the Play Games jobs rest on, as a task and a listener outside their package see them */
public class CommonTaskTest
{
	/**
	 * The smallest concrete task: it reports every capability as true except pausing.
	 */
	private static class Job extends CommonTask<Job>
	{
		public boolean isAvailable() { return true; }
		public boolean isReusable() { return true; }
		public boolean isSupported() { return true; }
		public boolean isCancellable() { return true; }
		public boolean isPausable() { return false; }
	}

	@Test
	public void listenerHearsEachEventAndCancelReportsTheCancel()
	{
		final List<String> events = new ArrayList<String>();
		Job job = new Job();
		job.addCallbackListener(new CommonTask.CallbacksListener<Job>() {
			protected void onStarted(Job task) { events.add("started"); }
			protected void onSuccess(Job task) { events.add("success"); }
			protected void onCancelled(Job task) { events.add("cancelled"); }
			protected void onFinished(Job task) { events.add("finished"); }
		}, true);

		assertTrue(job.start());
		assertTrue(job.success());
		// A second start after a finished run is expected to succeed; this Job reports itself
		// reusable.
		assertTrue(job.start());
		assertTrue(job.cancel());
		// Each run ends with finished, whether it came after success or after cancelled.
		assertEquals("[started, success, finished, started, cancelled, finished]", events.toString());
	}
}
