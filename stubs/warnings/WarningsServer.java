/*
 * Stand-in for the warnings server at http://warnings.example/, which can't be had here: keeps the warnings in
 * memory. POST /addwarning stores the form fields sent (type, distance, latitude, longitude, user); GET
 * /getwarnings answers every stored warning as a JSON array of objects with those fields. Listens on
 * 127.0.0.1:80; stubs/hosts points warnings.example there. stop() takes it off the network, as a server that is down.
 */
package warnings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WarningsServer {

	public static final List<Map<String, String>> warnings = new CopyOnWriteArrayList<>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/addwarning", exchange -> {
			Map<String, String> warning = new LinkedHashMap<>();
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String field : form.split("&")) {
				String[] pair = field.split("=", 2);
				warning.put(decode(pair[0]), pair.length > 1 ? decode(pair[1]) : "");
			}
			warnings.add(warning);
			answer(exchange, "OK");
		});
		server.createContext("/getwarnings", exchange -> {
			StringBuilder json = new StringBuilder("[");
			for (Map<String, String> warning : warnings) {
				json.append(json.length() > 1 ? ",{" : "{");
				String separator = "";
				for (Map.Entry<String, String> field : warning.entrySet()) {
					json.append(separator).append(quote(field.getKey())).append(':').append(quote(field.getValue()));
					separator = ",";
				}
				json.append('}');
			}
			answer(exchange, json.append(']').toString());
		});
		server.start();
	}

	public static synchronized void stop() {
		server.stop(0);
		server = null;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
