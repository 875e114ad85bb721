/*
 * Stand-in for the game's server that Qihoo.getUidFrom360Server asks: a JDK HttpServer on a
 * loopback port chosen at start. A GET with an access_token answers a user JSON whose id is derived
 * from the token; one without answers an error JSON.
 */
package com.daldavel.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServer implements AutoCloseable {
	private final HttpServer server;

	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/user", this::answer);
		server.start();
	}

	public String url() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getHostString() + ":" + address.getPort() + "/user";
	}

	/** The user id that the server gives for a token. */
	public static String idFor(String accessToken) {
		return Integer.toUnsignedString(accessToken.hashCode());
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String token = query.get("access_token");
		String body = token == null || token.isEmpty()
				? "{\"error\":\"no access_token\"}"
				: "{\"id\":\"" + idFor(token) + "\",\"app_key\":\"" + query.get("app_key") + "\"}";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
