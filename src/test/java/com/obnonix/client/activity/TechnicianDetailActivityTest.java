package com.obnonix.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obnonix.client.R;
import com.obnonix.client.update.Technician;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The collect button of the technician screen adds the technician to the user's favourites, and
 * the next tap removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TechnicianDetailActivityTest {

	HttpServer server;
	String savedServerUrl = AppConstants.serverUrl;
	final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api", new Recorder(this));
		server.start();
		AppConstants.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	@After
	public void stopServer() {
		server.stop(0);
		AppConstants.serverUrl = savedServerUrl;
	}

	@Test
	public void collectSendsAddThenRemove() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Technician technician = new Technician();
		technician.name = "张师傅";
		Intent intent = new Intent(app, TechnicianDetailActivity.class).putExtra("category_id", "1")
				.putExtra("technician_id", "7").putExtra("technician", technician);
		TechnicianDetailActivity activity = Robolectric.buildActivity(TechnicianDetailActivity.class, intent)
				.setup().get();
		PrefUtil.putString(app, "uid", "5");

		activity.findViewById(R.id.btn_collect).performClick();
		awaitPosts(1);
		activity.findViewById(R.id.btn_collect).performClick();
		awaitPosts(2);

		assertTrue(posts.get(0), posts.get(0).contains("action=fav_add"));
		assertTrue(posts.get(1), posts.get(1).contains("action=fav_remove"));
		assertTrue(posts.get(1).contains("customer_id=5") && posts.get(1).contains("technician_id=7"));
		assertEquals(2, posts.size());
	}

	void awaitPosts(int count) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (posts.size() < count && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Keeps each posted favourite call and answers every call with an empty, successful reply. */
	static class Recorder implements HttpHandler {
		final TechnicianDetailActivityTest test;

		Recorder(TechnicianDetailActivityTest test) {
			this.test = test;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			if ("POST".equals(exchange.getRequestMethod())) {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				if (body.toString("UTF-8").contains("action=fav_")) {
					test.posts.add(body.toString("UTF-8"));
				}
			}
			byte[] reply = "{\"code\":0,\"is_fav\":\"0\",\"service_items\":[],\"data\":[]}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
	}
}
