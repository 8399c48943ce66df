package com.vellelia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.net.NetJavaImpl;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ExternalFile downloads a file once into its cache and then reports it ready. */
@RunWith(RobolectricTestRunner.class)
public class ExternalFileTest {

	@Test
	public void downloadsOnceThenServesFromTheCache() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
		NetJavaImpl net = new NetJavaImpl();
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
				(p, m, a) -> {
					if (m.getName().equals("sendHttpRequest")) net.sendHttpRequest((Net.HttpRequest) a[0], (Net.HttpResponseListener) a[1]);
					return null;
				});
		Fmt.setByDevice(new FmtDevice());
		GameID.setGameID("Test", "tst", "com.example.tst", "tst", 1, 0);
		byte[] body = new byte[3000];
		for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
		AtomicInteger requests = new AtomicInteger();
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
			assertNull(ExternalFile.isReady(url, body.length));
			assertEquals(ExternalFile.LOADING, ExternalFile.add(url, body.length));
			FileHandle fh = null;
			for (int i = 0; i < 500 && fh == null; i++) {
				Thread.sleep(10);
				fh = ExternalFile.isReady(url, body.length);
			}
			assertNotNull(fh);
			assertArrayEquals(body, fh.readBytes());
			assertNull(ExternalFile.isReady(url, body.length + 1));
			assertEquals(ExternalFile.READY, ExternalFile.add(url, body.length));
			assertEquals(1, requests.get());
		} finally {
			server.stop(0);
		}
	}
}
