/*
 * Runs the Playtoken wrapper against a local PlatformServer, through init, login, session checks
 * and exchange refresh. For each result it waits on the engine record, because the callbacks
 * arrive later. Each test gets its own server, and the SDK singleton is cleared first so
 * Playground starts over.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kochava.android.tracker.Feature;
import com.talbedor.engine.ShadowUE3JavaApp;
import com.zenvalor.common.Playground;
import com.zenvalor.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest extends EngineTest
{
	/** The platform's server with the game registered, and the SDK as a new process finds it */
	public static PlatformServer startPlatform() throws Exception
	{
		// The factory's static mINSTANCE is cleared by reflection, so a Playground set up in an
		// earlier test is not reused.
		java.lang.reflect.Field instance = Class.forName("com.zenvalor.common.PlaygroundFactory").getDeclaredField("mINSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
		PlatformServer server = new PlatformServer();
		// Registers the game under the id and name that this test's SDKInit is expected to succeed
		// with.
		server.addGame("YOUR_GAME_ID", "RealBoxing");
		server.start();
		return server;
	}

	private PlatformServer server;

	@Before
	public void startServer() throws Exception
	{
		server = startPlatform();
	}

	@After
	public void stopServer()
	{
		// Stopped after every test, so the next startPlatform starts its own server.
		server.stop();
	}

	/**
	 * Waits for the named callback, then clears the record so a later await cannot match this call
	 * again, and returns the calls as text.
	 */
	private String await(String name) throws InterruptedException
	{
		List<ShadowUE3JavaApp.Call> calls = awaitCall(name);
		ShadowUE3JavaApp.reset();
		return calls.toString();
	}

	@Test
	public void initLoginSessionAndExchanges() throws Exception
	{
		app.Playtoken.TrackSessionStart();
		Throwable[] blank = new Throwable[1];
		// A blank guid fails through the error handler with "Invalid game guid.". blank[0] is read
		// right away, so the error arrives before subscribe returns.
		Playground.initialize(app, "  ", true).subscribe(done -> { }, error -> blank[0] = error);
		assertEquals("Invalid game guid.", blank[0].getMessage());

		app.Playtoken.SDKInit();
		assertEquals("[Playtoken_OnInitCallback[true, ]]", await("Playtoken_OnInitCallback"));
		// A second SDKInit reports false with the "already initialized" message.
		app.Playtoken.SDKInit();
		assertEquals("[Playtoken_OnInitCallback[false, SDK has been initialized already.]]", await("Playtoken_OnInitCallback"));

		// Registers the account directly through the SDK and blocks until that is done, so the
		// logins below have an account to find.
		Playground.getAccountRepository().register("boxer", "secret", "en").toBlocking().first();
		// Feature.events is static; it is cleared so that index 0 holds the login event.
		Feature.events.clear();
		app.Playtoken.LoginUser("boxer", "wrong");
		assertEquals("[Playtoken_OnLoginCallback[false, Invalid username or password]]", await("Playtoken_OnLoginCallback"));
		app.Playtoken.LoginUser("boxer", "secret");
		assertEquals("[Playtoken_OnLoginCallback[true, ]]", await("Playtoken_OnLoginCallback"));
		// The login event is expected only after the correct password, carrying the username in
		// its JSON.
		assertEquals("Login", Feature.events.get(0)[0]);
		assertTrue(Feature.events.get(0)[1].contains("\"username\":\"boxer\""));

		app.Playtoken.CheckIsLoggedIn();
		assertEquals("[Playtoken_OnCheckIsLoggedInCallback[true, ]]", await("Playtoken_OnCheckIsLoggedInCallback"));

		server.addExchange("boxer", "gloves_gold", 1);
		server.addExchange("boxer", "coins_100", 5);
		app.Playtoken.RefreshPlaytokenExchanges();
		awaitCall("Playtoken_OnExchangeFinishCallback");
		// The finish callback may come before both success callbacks, so the loop waits until two
		// successes are recorded. They are sorted so the check does not depend on their arrival
		// order.
		while (ShadowUE3JavaApp.received("Playtoken_OnExchangeSuccessCallback").size() < 2)
		{
			awaitCall("Playtoken_OnExchangeSuccessCallback");
		}
		assertEquals("[coins_100, gloves_gold]", sortedSuccesses());
		// Redeeming empties the server's pending list, so the next refresh reports
		// NO_PENDING_EXCHANGES.
		assertTrue(server.accounts.get("boxer").exchanges.isEmpty());
		ShadowUE3JavaApp.reset();
		app.Playtoken.RefreshPlaytokenExchanges();
		assertEquals("[Playtoken_OnExchangeErrorCallback[NO_PENDING_EXCHANGES]]", await("Playtoken_OnExchangeErrorCallback"));

		// Once the session is cleared, the next check fails with "Invalid session".
		app.Playtoken.ClearSession();
		app.Playtoken.CheckIsLoggedIn();
		assertEquals("[Playtoken_OnCheckIsLoggedInCallback[false, Invalid session]]", await("Playtoken_OnCheckIsLoggedInCallback"));
	}

	private String sortedSuccesses()
	{
		List<String> options = new java.util.ArrayList<String>();
		for (ShadowUE3JavaApp.Call call : ShadowUE3JavaApp.received("Playtoken_OnExchangeSuccessCallback"))
		{
			// The first argument of each success callback is the exchanged option's id.
			options.add((String) call.args[0]);
		}
		java.util.Collections.sort(options);
		return options.toString();
	}
}
