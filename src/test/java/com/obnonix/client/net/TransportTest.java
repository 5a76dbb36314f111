/*
 * Runs ResourceManager.fetch against an in-process HTTP server on the loopback address, once for a
 * path whose handler answers 200 with a non-JSON body and once for an unregistered path, which the
 * server answers with 404. Each callback lands in a Recorder, whose await pumps the main looper
 * until a reply arrives or ten seconds pass. The server is created before each test and stopped
 * after it.
 */
package com.obnonix.client.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The transport's error path against a local listener: a body that is not JSON and a failed
 * request both reach the callback as {"result56": Integer.MIN_VALUE}.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	HttpServer server;
	String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back once the server is bound; a backlog
		// of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/bad", new Reply("<html>not json</html>"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void failedRequestAndBadBodyGiveResult56() throws Exception {
		Recorder badBody = new Recorder();
		ResourceManager.fetch(context(), base + "/bad", false, badBody);
		// optInt gives 0 for a missing key, so a reply without result56 fails here rather than
		// passing; a null reply from a timed-out await throws instead.
		assertEquals(Integer.MIN_VALUE, badBody.await().optInt("result56"));

		Recorder notFound = new Recorder();
		ResourceManager.fetch(context(), base + "/missing", false, notFound);
		assertEquals(Integer.MIN_VALUE, notFound.await().optInt("result56"));
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Answers with a fixed body. */
	static class Reply implements HttpHandler {
		final String body;

		Reply(String body) {
			this.body = body;
		}

		@Override
		public void handle(HttpExchange exchange) throws java.io.IOException {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	/** Keeps the reply; await runs the main looper until it arrives. */
	static class Recorder implements ResponseCallback {
		JSONObject reply;

		@Override
		public void onResponse(Object response) {
			reply = (JSONObject) response;
		}

		JSONObject await() throws InterruptedException {
			long deadline = System.currentTimeMillis() + 10000;
			// The sleep lets the request progress off this thread; idle then runs the tasks posted
			// to the main looper, so a callback posted there runs on this thread.
			while (reply == null && System.currentTimeMillis() < deadline) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return reply;
		}
	}
}
