/*
 * Tests Manager against a local HTTP server that counts every request by path and answers .png
 * paths with a 3×2 PNG, ajs.php paths with the current document field and everything else with
 * "ok". Each test sets document to a script of document.write tags, asks for a zone's ad and
 * checks what the listener received, which URLs were fetched and how often, and what was cached.
 * Listener calls run on the main looper, so awaitDeliveries idles the looper while it polls.
 */
package com.alsarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ManagerTest
{
	private HttpServer server;
	private String host;
	private String document;
	private final Map<String, Integer> requests = new ConcurrentHashMap<String, Integer>();
	private final List<Object> delivered = new ArrayList<Object>();
	private Manager manager;
	private boolean deliveredOffTheMainThread = false;

	@Before
	public void serve() throws java.lang.Exception
	{
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// Port 0 lets the system pick a free port, and host is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The handlers run on the server's threads, hence the concurrent map; merge with
			// Integer::sum counts 1, 2, 3 per path, and the query string is left out because
			// getPath drops it.
			requests.merge(path, 1, Integer::sum);
			byte[] body = path.endsWith(".png") ? png.toByteArray() : path.endsWith("ajs.php") ? document.getBytes("UTF-8") : "ok".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		host = "http://127.0.0.1:" + server.getAddress().getPort();

		manager = new Manager(RuntimeEnvironment.getApplication());
		manager.setBaseURL(host + "/www/delivery/ajs.php");
		manager.setOnLoadListener(new OnLoadListener() {
			// The |= keeps a single delivery off the main thread visible to the assertion at the
			// end.
			public void OnSuccess(Resource res) { deliveredOffTheMainThread |= Looper.myLooper() != Looper.getMainLooper(); synchronized (delivered) { delivered.add(res); } }
			public void OnError(Exception ex) { synchronized (delivered) { delivered.add(ex); } }
		});
	}

	@After
	public void stop()
	{
		server.stop(0);
	}

	private String img(String src, int width, int height)
	{
		return tag("img", src, width, height);
	}

	private String tag(String name, String src, int width, int height)
	{
		// For example, img("a.png", 3, 2) gives document.write("<"+"img src=\"a.png\" width=\"3\"
		// height=\"2\" />"); followed by a newline.
		return "document.write(\"<\"+\"" + name + " src=\\\"" + src + "\\\" width=\\\"" + width + "\\\" height=\\\"" + height + "\\\" />\");\n";
	}

	private void awaitDeliveries(int count) throws java.lang.InterruptedException
	{
		// Waits up to about 5 s (500 × 10 ms) and returns without failing on timeout, leaving the
		// assertions to catch a missing delivery.
		for (int i = 0; i < 500 && delivered.size() < count; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void zoneAdIsDeliveredCachedAndTracked() throws java.lang.Exception
	{
		document = img(host + "/www/images/creative.png", 3, 2)
			+ img(host + "/www/delivery/lg.php?bannerid=1&amp;zoneid=5", 1, 1)
			+ img(host + "/track/user.gif", 1, 1);

		manager.getAd(5);
		awaitDeliveries(1);
		Bitmap first = (Bitmap) delivered.get(0);
		assertEquals(3, first.getWidth());
		assertEquals(2, first.getHeight());
		assertTrue(new File(manager.getFullCacheDir(), "5.bin").length() > 0);
		assertEquals(Integer.valueOf(1), requests.get("/www/delivery/lg.php"));
		assertEquals(Integer.valueOf(2), requests.get("/track/user.gif"));

		// The second request is expected to hand back the same Bitmap object with its count raised
		// to 2, not a new download.
		manager.getAd(5);
		awaitDeliveries(2);
		assertSame(first, delivered.get(1));
		assertEquals(2, first.getRefCount());
		assertFalse(deliveredOffTheMainThread);

		Stream stream = first.stream;
		// The two releases match the two deliveries, and at count 0 the stream's data is expected
		// to be dropped.
		first.release();
		first.release();
		assertEquals(0, stream.getRefCount());
		assertNull(stream.getData());

		manager.getAd(5);
		awaitDeliveries(3);
		assertEquals(3, delivered.size());
		assertEquals(3, ((Bitmap) delivered.get(2)).getWidth());
		// After this load ajs.php and the PNG still show one request each, so the bitmap is
		// rebuilt from 5.bin, while lg.php rises to 4 in total.
		assertEquals(Integer.valueOf(1), requests.get("/www/delivery/ajs.php"));
		assertEquals(Integer.valueOf(1), requests.get("/www/images/creative.png"));
		assertEquals(Integer.valueOf(4), requests.get("/www/delivery/lg.php"));
	}

	@Test
	public void videoCreativeAndFailedDownload() throws java.lang.Exception
	{
		document = tag("video", host + "/www/images/clip.mp4", 3, 2) + img(host + "/www/delivery/lg.php?bannerid=2", 1, 1);
		manager.getAd(8);
		awaitDeliveries(1);
		assertEquals(Resource.Type.VIDEO, ((Resource) delivered.get(0)).getType());

		// Binding port 0 and closing it yields a port with nothing listening, so the creative
		// download fails to connect.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		document = img("http://127.0.0.1:" + port + "/www/images/creative.png", 3, 2) + img(host + "/www/delivery/lg.php?bannerid=3", 1, 1);
		manager.getAd(9);
		awaitDeliveries(2);
		assertTrue(delivered.get(1) instanceof Exception);
		manager.getAd(9);
		awaitDeliveries(3);
		// Three ajs.php requests, one for zone 8 and two for zone 9, show that the failed zone was
		// fetched again rather than cached.
		assertEquals(Integer.valueOf(3), requests.get("/www/delivery/ajs.php"));
	}

	@Test
	public void documentWithoutImpressionLoggerDeliversNoAd() throws java.lang.Exception
	{
		document = img(host + "/www/images/creative.png", 3, 2);

		manager.getAd(6);
		// No delivery ever comes here, so this waits out the full timeout before the list is
		// checked as empty.
		awaitDeliveries(1);
		assertTrue(delivered.isEmpty());
		assertEquals(Integer.valueOf(1), requests.get("/www/delivery/ajs.php"));
		assertNull(requests.get("/www/images/creative.png"));
	}
}
