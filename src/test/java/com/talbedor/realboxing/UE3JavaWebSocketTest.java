/*
 * Runs UE3JavaWebSocket against an OkHttp MockWebServer whose queued responses upgrade to a
 * WebSocket, and checks the engine callbacks for connect, receive, close and failure. The
 * server-side listener keeps the open socket in serverSide, queues received text in
 * serverReceived, and answers a close with the same close. The tests cover plain ws, a refused
 * port, an unparsable URL, and wss using a certificate name.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class UE3JavaWebSocketTest extends EngineTest
{
	/**
	 * Each enqueued upgrade answers one request, so tests call upgrade once per connection they
	 * make.
	 */
	private final MockWebServer server = new MockWebServer();
	private final BlockingQueue<String> serverReceived = new LinkedBlockingQueue<String>();
	/**
	 * Set on a MockWebServer thread in onOpen and read by the test thread, hence volatile.
	 */
	private volatile WebSocket serverSide;

	@After
	public void stopServer() throws Exception
	{
		server.shutdown();
	}

	private void upgrade()
	{
		server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
			@Override
			public void onOpen(WebSocket webSocket, Response response)
			{
				serverSide = webSocket;
			}

			@Override
			public void onMessage(WebSocket webSocket, String text)
			{
				serverReceived.add(text);
			}

			@Override
			public void onClosing(WebSocket webSocket, int code, String reason)
			{
				// Echoing the code and reason completes the close handshake, so the client's close
				// callback fires.
				webSocket.close(code, reason);
			}
		}));
	}

	@Test
	public void connectSendReceiveAndClose() throws Exception
	{
		upgrade();
		upgrade();
		server.start();
		UE3JavaWebSocket socket = app.WebSocket;

		socket.Connect("ws://127.0.0.1:" + server.getPort() + "/", "", server.getPort());
		// The first text the server receives must be "hello", so "early", sent before the
		// connection opens, must not reach the server ahead of it.
		socket.Send("early");
		awaitCall("NativeCallback_WSConnected");
		assertTrue(socket.IsConnected());
		socket.Send("hello");
		assertEquals("hello", serverReceived.poll(10, TimeUnit.SECONDS));
		serverSide.send("round two");
		assertEquals("[round two]", java.util.Arrays.toString(awaitCall("NativeCallback_WSReceived").get(0).args));

		// A client-side Close reports 1000, an empty reason and false; the server-side close below
		// reports 1001, "bye" and true.
		socket.Close();
		assertFalse(socket.IsConnected());
		assertEquals("NativeCallback_WSClose[1000, , false]", awaitCall("NativeCallback_WSClose").get(0).toString());

		ShadowUE3JavaApp.reset();
		socket.Connect("ws://127.0.0.1:" + server.getPort() + "/", "", server.getPort());
		awaitCall("NativeCallback_WSConnected");
		serverSide.close(1001, "bye");
		assertEquals("NativeCallback_WSClose[1001, bye, true]", awaitCall("NativeCallback_WSClose").get(0).toString());
		assertFalse(socket.IsConnected());
	}

	@Test
	public void refusedPortFailsAndMalformedUrlIsDropped() throws Exception
	{
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();

		// A refused port is reported through WSFail with 1006.
		app.WebSocket.Connect("ws://127.0.0.1:" + port + "/", "", port);
		assertEquals("NativeCallback_WSFail[1006]", awaitCall("NativeCallback_WSFail").get(0).toString());

		ShadowUE3JavaApp.reset();
		// An unparsable URL produces no callback at all; the test waits 200 ms, then checks
		// nothing was recorded.
		app.WebSocket.Connect("ws://bad url/", "", port);
		Thread.sleep(200);
		assertTrue(ShadowUE3JavaApp.calls.isEmpty());
	}

	@Test
	public void wssTrustsTheCertificateFromTheAssets() throws Exception
	{
		SSLContext tls = serverTls();
		server.useHttps(tls.getSocketFactory(), false);
		upgrade();
		upgrade();
		server.start();

		// "server" as the second argument lets the wss connection succeed; the same connection
		// with an empty one ends in WSFail.
		app.WebSocket.Connect("wss://127.0.0.1:" + server.getPort() + "/", "server", server.getPort());
		awaitCall("NativeCallback_WSConnected");
		assertTrue(app.WebSocket.IsConnected());

		app.WebSocket.Close();
		awaitCall("NativeCallback_WSClose");
		ShadowUE3JavaApp.reset();
		app.WebSocket.Connect("wss://127.0.0.1:" + server.getPort() + "/", "", server.getPort());
		awaitCall("NativeCallback_WSFail");
	}
}
