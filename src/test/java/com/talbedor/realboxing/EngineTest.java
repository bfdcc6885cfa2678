package com.talbedor.realboxing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Helpers of the tests: the activity as the host starts it, and waits for the engine's record. */
public abstract class EngineTest
{
	/**
	 * The activity as started by startApp before each test.
	 */
	protected UE3JavaApp app;

	@Before
	public void startApp()
	{
		// Cleared before the activity is built, so calls made during its startup are kept for the
		// test.
		ShadowUE3JavaApp.reset();
		app = Robolectric.buildActivity(UE3JavaApp.class).setup().get();
	}

	/** Runs the main looper until the engine received the named call, for at most ten seconds. */
	protected List<ShadowUE3JavaApp.Call> awaitCall(String name) throws InterruptedException
	{
		// 1000 rounds of a 10 ms sleep give the ten seconds; the looper is idled each round
		// because replies from worker threads are posted to it.
		for (int i = 0; i < 1000; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			List<ShadowUE3JavaApp.Call> calls = ShadowUE3JavaApp.received(name);
			if (!calls.isEmpty())
			{
				// The record is returned as is; a caller that waits again must reset it first, or
				// it sees the same call.
				return calls;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the engine never received " + name + "; it got " + ShadowUE3JavaApp.calls);
	}

	/** TLS for a local server, with the self-signed certificate that the app's assets hold as server.crt */
	protected SSLContext serverTls() throws Exception
	{
		// The keystore and its key share one password; no trust managers are set because only the
		// server side of TLS is built here.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(getClass().getResourceAsStream("/server.p12"), "password".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "password".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		return tls;
	}
}
