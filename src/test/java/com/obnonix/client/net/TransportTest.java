package com.obnonix.client.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;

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
 * The transport against a local listener: replies reach the callback on the UI thread as JSON,
 * failures as {"result56": Integer.MIN_VALUE}, photo paths in a post are uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	HttpServer server;
	String base;
	String lastContentType;
	String lastBody;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/good", new Reply(this, "{\"code\":0,\"name\":\"家家通\"}"));
		server.createContext("/bad", new Reply(this, "<html>not json</html>"));
		server.createContext("/post", new Reply(this, "{\"code\":\"0\"}"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void goodReplyReachesCallbackAsJsonOnUiThread() throws Exception {
		Recorder recorder = new Recorder();
		ResourceManager.fetchAsync(context(), base + "/good?action=home", false, recorder);
		JSONObject reply = recorder.await();
		assertEquals("家家通", reply.optString("name"));
		assertEquals(0, reply.optInt("code", 10));
		assertSame(Looper.getMainLooper().getThread(), recorder.thread);
	}

	@Test
	public void failedRequestAndBadBodyGiveResult56() throws Exception {
		Recorder badBody = new Recorder();
		HttpUtil.get(context(), base + "/bad", false, badBody);
		assertEquals(Integer.MIN_VALUE, badBody.await().optInt("result56"));

		Recorder notFound = new Recorder();
		RequestHelper.get(context(), base + "/missing", notFound);
		assertEquals(Integer.MIN_VALUE, notFound.await().optInt("result56"));
	}

	@Test
	public void postWithLocalPhotoPathUploadsTheFile() throws Exception {
		File photo = File.createTempFile("comment", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write("JPEG-BYTES-123".getBytes("UTF-8"));
		out.close();
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(photo.getPath());
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("action", "add_comment");
		params.put("comment", "很好");
		params.put("photo", photos);

		Recorder recorder = new Recorder();
		RequestHelper.post(context(), base + "/post", params, recorder);
		assertEquals("0", recorder.await().optString("code"));
		assertTrue(lastContentType, lastContentType.startsWith("multipart/form-data; boundary="));
		assertTrue(lastBody.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
		assertTrue(lastBody.contains("JPEG-BYTES-123"));
		assertTrue(lastBody.contains("name=\"comment\"\r\n\r\n很好\r\n"));
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Answers with a fixed body and keeps what was posted. */
	static class Reply implements HttpHandler {
		final TransportTest test;
		final String body;

		Reply(TransportTest test, String body) {
			this.test = test;
			this.body = body;
		}

		@Override
		public void handle(HttpExchange exchange) throws java.io.IOException {
			test.lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream posted = new ByteArrayOutputStream();
			ResourceManager.copy(in, posted);
			test.lastBody = posted.toString("UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	/** Keeps the reply and the thread it came on; await runs the main looper until it arrives. */
	static class Recorder implements ResponseCallback {
		JSONObject reply;
		Thread thread;

		@Override
		public void onResponse(Object response) {
			reply = (JSONObject) response;
			thread = Thread.currentThread();
		}

		JSONObject await() throws InterruptedException {
			long deadline = System.currentTimeMillis() + 10000;
			while (reply == null && System.currentTimeMillis() < deadline) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			return reply;
		}
	}
}
