/*
 * Runs UE3JavaHttpRequest against a local JDK HttpServer or HttpsServer that echoes the method and
 * the X-Round header and records the request body. Each request is built with an index, URL, verb
 * and header. ProcessRequest starts it, and the test waits for the AHRProcessRequestComplete call
 * carrying that index and a success flag. The tests cover GET and POST, a refused port, an
 * unparsable URL, and certificate pinning over HTTPS.
 */
package com.talbedor.realboxing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.talbedor.engine.ShadowUE3JavaApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class UE3JavaHttpRequestTest extends EngineTest
{
	/**
	 * The current test's server, stopped after each test so its port and threads do not carry into
	 * the next.
	 */
	private HttpServer server;
	/**
	 * Body of the most recent request, as the handler decoded it from UTF-8; written on the
	 * server's thread.
	 */
	private String lastBody;

	@After
	public void stopServer()
	{
		if (server != null)
		{
			server.stop(0);
		}
	}

	private String serve(HttpServer s) throws Exception
	{
		server = s;
		// Reads the whole request body in 1024-byte chunks until read reports no more. It then
		// answers 201 with two fixed headers and a body such as "GET 3", built from the method and
		// the X-Round header.
		server.createContext("/echo", (HttpExchange exchange) -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0; )
			{
				body.write(buffer, 0, n);
			}
			lastBody = body.toString("UTF-8");
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Round")).getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			exchange.getResponseHeaders().add("X-Fighter", "champion");
			exchange.sendResponseHeaders(201, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		// Returns the URL without its scheme so the caller can prefix "http" or "https". Port 0 in
		// create lets the OS choose a free port, which is read back here.
		return "://127.0.0.1:" + server.getAddress().getPort() + "/echo?round=3&corner=red";
	}

	private UE3JavaHttpRequest request(int index, String url, String cert, String verb) throws Exception
	{
		UE3JavaHttpRequest request = new UE3JavaHttpRequest(index, app, app.handler);
		// The second argument is a certificate name, "server.crt" in the pinning test, or empty.
		request.SetURL(url, cert, "");
		request.SetVerb(verb);
		request.SetHeader("X-Round", "3");
		return request;
	}

	@Test
	public void getAndPostCompleteWithTheServersAnswer() throws Exception
	{
		String url = "http" + serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));

		UE3JavaHttpRequest get = request(1, url, "", "GET");
		assertTrue(get.ProcessRequest());
		// The completion arrives from another thread, so the test waits for it; its arguments are
		// the request index and a success flag.
		assertEquals("[1, true]", Arrays.toString(awaitCall("AHRProcessRequestComplete").get(0).args));
		assertEquals(201, get.GetResponseCode());
		assertEquals("GET 3", get.GetContentAsString());
		assertEquals("champion", get.GetHeader("X-Fighter"));
		// The header name may come back with different capitalisation, so both spellings are
		// accepted.
		assertTrue(Arrays.asList(get.GetHeaders()).contains("X-fighter") || Arrays.asList(get.GetHeaders()).contains("X-Fighter"));
		assertEquals("text/plain", get.GetContentType());
		// "GET 3" is 5 bytes, matching the length passed to sendResponseHeaders.
		assertEquals(5, get.GetContentLength());
		// Parameters come from the query string "round=3&corner=red", and an absent name gives
		// null.
		assertEquals("3", get.GetURLParameter("round"));
		assertEquals(null, get.GetURLParameter("judge"));

		ShadowUE3JavaApp.reset();
		UE3JavaHttpRequest post = request(2, url, "", "POST");
		post.SetContentAsString("jab=1");
		assertTrue(post.ProcessRequest());
		assertEquals("[2, true]", Arrays.toString(awaitCall("AHRProcessRequestComplete").get(0).args));
		assertEquals("jab=1", lastBody);
		assertArrayEquals("POST 3".getBytes("UTF-8"), post.GetContent());
	}

	@Test
	public void refusedConnectionCompletesAsFailed() throws Exception
	{
		// Binding to port 0 and closing again leaves a port with nothing listening. The connection
		// is refused and completes with false, while ProcessRequest itself still returns true.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();

		UE3JavaHttpRequest get = request(7, "http://127.0.0.1:" + port + "/", "", "GET");
		assertTrue(get.ProcessRequest());
		assertEquals("[7, false]", Arrays.toString(awaitCall("AHRProcessRequestComplete").get(0).args));

		// A URL that cannot be parsed makes ProcessRequest return false at once, so no completion
		// is awaited.
		UE3JavaHttpRequest malformed = request(8, "not a url", "", "POST");
		malformed.SetContentAsString("jab=1");
		malformed.SetContent(new byte[] { 1 });
		assertFalse(malformed.ProcessRequest());
	}

	@Test
	public void pinnedCertificateFromTheAssetsIsTrusted() throws Exception
	{
		SSLContext tls = serverTls();
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		String url = "https" + serve(https);

		// With "server.crt" the server set up by serverTls is accepted; the same request without a
		// certificate completes with false.
		UE3JavaHttpRequest pinned = request(3, url, "server.crt", "GET");
		assertTrue(pinned.ProcessRequest());
		assertEquals("[3, true]", Arrays.toString(awaitCall("AHRProcessRequestComplete").get(0).args));
		assertEquals("GET 3", pinned.GetContentAsString());

		ShadowUE3JavaApp.reset();
		UE3JavaHttpRequest unpinned = request(4, url, "", "GET");
		assertTrue(unpinned.ProcessRequest());
		assertEquals("[4, false]", Arrays.toString(awaitCall("AHRProcessRequestComplete").get(0).args));

		ShadowUE3JavaApp.reset();
		// Same pinned certificate, but the host name is "localhost" instead of the address, and
		// the request completes with false.
		UE3JavaHttpRequest otherHost = request(5, url.replace("127.0.0.1", "localhost"), "server.crt", "GET");
		assertTrue(otherHost.ProcessRequest());
		assertEquals("[5, false]", Arrays.toString(awaitCall("AHRProcessRequestComplete").get(0).args));
	}
}
