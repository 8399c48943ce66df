/*
 * A plain stand-in for the app's two servers, the update config (game013.update.url) and the
 * country lookup (game013.country.url): a loopback server that answers each path with the file of
 * that name in served/ beside it (a config with nothing to offer, and a country), or 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public final class ServedStandIn implements AutoCloseable {
	private final HttpServer server;

	/** Starts on a free loopback port and points both settings at it. */
	public ServedStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ServedStandIn::answer);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("game013.update.url", base + "/game-013.cfg");
		System.setProperty("game013.country.url", base + "/country");
	}

	private static void answer(HttpExchange x) throws IOException {
		String name = x.getRequestURI().getPath().substring(1);
		byte[] body = null;
		try (InputStream in = ServedStandIn.class.getResourceAsStream("served/" + name)) {
			if (in != null) body = in.readAllBytes();
		}
		x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			if (body != null) out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
		System.clearProperty("game013.update.url");
		System.clearProperty("game013.country.url");
	}
}
