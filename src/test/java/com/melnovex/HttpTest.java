package com.melnovex;

import static com.melnovex.HdOv3.AppHarness.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		reset();
		// Port 0 lets the system choose a free port; url reads the one chosen.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/scores");
			byte[] body = (found ? "top=12" : "no such page").getBytes("UTF-8");
			exchange.sendResponseHeaders(found ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// start makes the view, whose renderer is JNILib's HTTP handler and logs the responses.
		start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void aPageReachesTheEngineWithItsTypeAndId() {
		assertTrue(JNILib.sendHttpRequest(3, 42, url("/scores")));
		waitFor(() -> engine().contains("HttpHandleResponse(true, top=12, 3, 42)"));
	}

	@Test
	public void anErrorStatusReachesTheEngineAsAFailure() {
		assertTrue(JNILib.sendHttpRequest(4, 8, url("/missing")));
		// The 404's body is still delivered, with success false.
		waitFor(() -> engine().contains("HttpHandleResponse(false, no such page, 4, 8)"));
	}

	@Test
	public void anUnreachableServerReachesTheEngineAsAFailure() throws IOException {
		// Binding and then closing the socket leaves a port with nothing listening, so the request
		// fails with an empty response.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		assertTrue(JNILib.sendHttpRequest(5, 7, "http://127.0.0.1:" + port + "/scores"));
		waitFor(() -> engine().contains("HttpHandleResponse(false, , 5, 7)"));
	}

	@Test
	public void aMalformedUrlIsRefused() {
		// A URL without a scheme is refused at once with false, and no handler call follows.
		assertFalse(JNILib.sendHttpRequest(1, 1, "scores please"));
	}
}
