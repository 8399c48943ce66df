package com.vellelia.game013;

import com.amplitude.api.Amplitude;
import com.badlogic.gdx.Gdx;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import org.json.JSONObject;

/**
 * What the app fetches, served on loopback for the tests: the full update config (game013.update.url),
 * the country (game013.country.url) and promo images; and the events Amplitude is given, caught in its
 * middleware. Without it, Device starts stubs/standin/ServedStandIn with the plain config.
 */
public final class Served implements AutoCloseable {
	public static final List<JSONObject> amplitude = new CopyOnWriteArrayList<>();
	private static boolean listening;

	public final HttpServer server;
	public final String base;
	public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
	public final byte[] png;
	/** The libGDX app and net of the test before: the config waits until the new app has replaced them. */
	private final Object appBefore = Gdx.app, netBefore = Gdx.net;

	/** Serves the full config: an update, ad settings, a promo and news with images. */
	public Served() throws IOException {
		png = png();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/game-013.cfg", x -> {
			// A real network answers after the app has started. Answered sooner, the update thread
			// would hand the promo images to the last test's app, and their textures would be lost.
			for (int i = 0; i < 200 && (Gdx.app == appBefore || Gdx.net == netBefore); i++) sleep(50);
			answer(x, config().getBytes(StandardCharsets.ISO_8859_1));
		});
		server.createContext("/country", x -> answer(x, "RU\n".getBytes(StandardCharsets.US_ASCII)));
		server.createContext("/img/", x -> answer(x, png));
		server.start();
		System.setProperty("game013.update.url", base + "/game-013.cfg");
		System.setProperty("game013.country.url", base + "/country");
		amplitude.clear();
		if (!listening) {
			listening = true;
			Amplitude.getInstance().addEventMiddleware((payload, next) -> {
				amplitude.add(payload.event);
				next.run(payload);
			});
		}
	}

	/** The update config in the form UpdateChecker reads: java.util.Properties text. */
	public String config() {
		int port = server.getAddress().getPort();
		return "version.code=5\n"
				+ "update.url=market://details?id=com.vellelia.game.durak.fool.dumb\n"
				+ "ads.interstitial.interval.day0=45\n"
				+ "ads.interstitial.interval.day1=60\n"
				+ "ads.interstitial.interval.dayX=90\n"
				+ "ads.log.error.banner=1\n"
				+ "ads.log.error.interstitial=1\n"
				+ "promo.interval=3\n"
				+ "rateus.interval=4\n"
				+ "promo.count=1\n"
				+ "promo.0.url=https://play.google.com/store/apps/details?id=com.example.promo\n"
				+ "promo.0.img.count=1\n"
				+ "promo.0.img.0=" + base + "/img/" + port + "/promo.png\n"
				+ "promo.0.name.count=1\n"
				+ "promo.0.name.0=Promo Game\n"
				+ "news.day=1\nnews.month=1\nnews.year=2099\n"
				+ "news.url=https://play.google.com/store/apps/details?id=com.example.news\n"
				+ "news.name.count=1\n"
				+ "news.name.0=News Game\n"
				+ "news.img.int.count=1\n"
				+ "news.img.int.0=" + base + "/img/" + port + "/news.png\n";
	}

	/** The last event of that type Amplitude was given, waiting up to 3 s for its log thread. */
	public static JSONObject event(String type) {
		for (int i = 0; i < 150; i++) {
			for (int j = amplitude.size() - 1; j >= 0; j--) {
				JSONObject e = amplitude.get(j);
				if (type.equals(e.optString("event_type"))) return e;
			}
			sleep(20);
		}
		return null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static int count(String type) {
		int n = 0;
		for (JSONObject e : amplitude) if (type.equals(e.optString("event_type"))) n++;
		return n;
	}

	private void answer(HttpExchange x, byte[] body) throws IOException {
		hits.computeIfAbsent(x.getRequestURI().getPath(), k -> new AtomicInteger()).incrementAndGet();
		x.sendResponseHeaders(200, body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] png() throws IOException {
		BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(3, 3, 0xFFFF0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Override
	public void close() {
		server.stop(0);
		System.clearProperty("game013.update.url");
		System.clearProperty("game013.country.url");
	}
}
