package com.talbedor.realboxing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;

/** Helpers of the tests: the activity as the host starts it, and waits for the engine's record. */
public abstract class EngineTest
{
	protected UE3JavaApp app;

	@Before
	public void startApp()
	{
		ShadowUE3JavaApp.reset();
		app = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
	}

	/** Runs the main looper until the engine received the named call, for at most ten seconds. */
	protected List<ShadowUE3JavaApp.Call> awaitCall(String name) throws InterruptedException
	{
		for (int i = 0; i < 1000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowUE3JavaApp.Call> calls = ShadowUE3JavaApp.received(name);
			if (!calls.isEmpty())
			{
				return calls;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the engine never received " + name + "; it got " + ShadowUE3JavaApp.calls);
	}
}
