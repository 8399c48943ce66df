/*
 * Drives ExternalFile's download-and-cache cycle against fake networks: a real local HTTP server
 * reached through NetJavaImpl, and proxies that answer each request at once from a fixed list.
 * Each test points Gdx.files at Robolectric's application and swaps Gdx.net, and one also swaps
 * Gdx.app; the values captured when the test object is built are put back after every test. The
 * last test runs CrossPromoLoaderDevice through the same scripted answers and checks no image file
 * is left behind.
 */
package com.vellelia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.net.NetJavaImpl;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ExternalFile downloads a file once into its cache and then reports it ready. */
@RunWith(RobolectricTestRunner.class)
public class ExternalFileTest {
	/**
	 * Read when the test instance is built, before any test body replaces the Gdx statics.
	 */
	private final Net net = Gdx.net;
	private final com.badlogic.gdx.Application gdxApp = Gdx.app;

	/** The game started by a later test finds the Net and Application it had, not this test's answers. */
	@After
	public void restoreGdx() {
		Gdx.net = net;
		Gdx.app = gdxApp;
	}

	@Test
	public void downloadsOnceThenServesFromTheCache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
		NetJavaImpl net = new NetJavaImpl();
		// Only sendHttpRequest is forwarded to the real NetJavaImpl; every other Net method
		// returns null.
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
				(p, m, a) -> {
					if (m.getName().equals("sendHttpRequest")) net.sendHttpRequest((Net.HttpRequest) a[0], (Net.HttpResponseListener) a[1]);
					return null;
				});
		Fmt.setByDevice(new FmtDevice());
		GameID.setGameID("Test", "tst", "com.example.tst", "tst", 1, 0);
		byte[] body = new byte[3000];
		// A repeating byte pattern rather than zeros, so a short, shifted or misordered copy fails
		// the array comparison.
		for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back through getAddress when the URL is
		// built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ext/music.bin", x -> {
			requests.incrementAndGet();
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ext/music.bin";
			// Before add nothing has been downloaded, so isReady gives null.
			assertNull(ExternalFile.isReady(url, body.length));
			assertEquals(ExternalFile.LOADING, ExternalFile.add(url, body.length));
			FileHandle fh = null;
			// The download completes on another thread, so readiness is polled every 10 ms for at
			// most 500 tries, about 5 seconds.
			for (int i = 0; i < 500 && fh == null; i++) {
				Thread.sleep(10);
				fh = ExternalFile.isReady(url, body.length);
			}
			assertNotNull(fh);
			assertArrayEquals(body, fh.readBytes());
			// The expected size takes part in the check: the same cached file asked for with one
			// byte more is not ready.
			assertNull(ExternalFile.isReady(url, body.length + 1));
			assertEquals(ExternalFile.READY, ExternalFile.add(url, body.length));
			// The second add found the cached file, so the server saw only the first request.
			assertEquals(1, requests.get());
		} finally {
			server.stop(0);
		}
	}

	/** A Net whose n-th request gets answers[n]: null fails it, a response is handed over at once. */
	private static AtomicInteger answerRequests(Net.HttpResponse... answers) {
		AtomicInteger requests = new AtomicInteger();
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class}, (p, m, a) -> {
			if (m.getName().equals("sendHttpRequest")) {
				// Answers are taken in request order; a request past the end of the list indexes
				// out of bounds and throws inside sendHttpRequest.
				Net.HttpResponse r = answers[requests.getAndIncrement()];
				if (r == null) ((Net.HttpResponseListener) a[1]).failed(new IOException("offline"));
				else ((Net.HttpResponseListener) a[1]).handleHttpResponse(r);
			}
			return null;
		});
		return requests;
	}

	private static Net.HttpResponse response(int code, byte[] body) {
		// Only getStatus and getResultAsStream answer, all other HttpResponse methods return null,
		// and each getResultAsStream call gives a fresh stream over the same bytes.
		return (Net.HttpResponse) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.HttpResponse.class},
				(p, m, a) -> m.getName().equals("getStatus") ? new HttpStatus(code)
						: m.getName().equals("getResultAsStream") ? new ByteArrayInputStream(body) : null);
	}

	@Test
	public void aFailedOrRefusedDownloadIsRequestedAgain() {
		Application app = RuntimeEnvironment.getApplication();
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
		Fmt.setByDevice(new FmtDevice());
		GameID.setGameID("Test", "tst", "com.example.tst", "tst", 1, 0);
		// Three requests in turn: an IOException, a 404, then a 200 whose three bytes match the
		// expected size of 3.
		AtomicInteger requests = answerRequests(null, response(404, new byte[0]), response(200, new byte[] {1, 2, 3}));
		String url = "http://files.example/ext/retry.bin";
		// Each of the three adds sends its own request, so neither the failure nor the 404 counts
		// as a finished download.
		for (int i = 0; i < 3; i++) assertEquals(ExternalFile.LOADING, ExternalFile.add(url, 3));
		assertEquals(3, requests.get());
		// The fourth add reports READY without a request, since a fourth would run past the three
		// answers.
		assertEquals(ExternalFile.READY, ExternalFile.add(url, 3));
	}

	@Test
	public void crossPromoRequestsAgainAfterAFailureAndCachesNoRedirectPage() {
		Application app = RuntimeEnvironment.getApplication();
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
		// Every Application method called during loading returns null and does nothing.
		Gdx.app = (com.badlogic.gdx.Application) Proxy.newProxyInstance(Net.class.getClassLoader(),
				new Class<?>[] {com.badlogic.gdx.Application.class}, (p, m, a) -> null);
		// Fail, a 302 carrying an HTML body, fail again: each of the three loadImg calls must send
		// its own request.
		AtomicInteger requests = answerRequests(null, response(302, "<html>moved</html>".getBytes()), null);
		String url = "http://promo.example/img/banner.png";
		for (int i = 0; i < 3; i++) new CrossPromoLoaderDevice().loadImg(new CrossPromo.InternetImage(url), new ArrayList<>());
		assertEquals(3, requests.get());
		// After the redirect answer neither local nor external storage may hold the banner, so the
		// HTML body was not saved as the image.
		assertFalse(Gdx.files.local("com.example/img/img-banner.png").exists());
		assertFalse(Gdx.files.external("com.example/img/img-banner.png").exists());
	}
}
