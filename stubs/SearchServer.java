/*
 * Stand-in for the search server behind Constants.LIVE_URL1, which can't be had here. It answers
 * the protocol that HttpUtility speaks, from the catalog in stubs/catalog.tsv, and sends the songs'
 * files from stubs/media/:
 *   GET /search.php?q=<text>&page=<n>  songs whose title, artist or album hold every word of text,
 *                                      ignoring case, 20 to a page, as a JSON array of objects
 *                                      with title, song, artist, album and url
 *   GET /search.php?popular=1          the popular searches, as objects with a title
 *   GET /media/<file>                  the file with its Content-Length, or 404 when it is missing
 * Run from the project's folder: java stubs/SearchServer.java <port>; port 0 takes a free one.
 * It prints the address it listens on.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class SearchServer {
	static final int PAGE_SIZE = 20;
	static final Path DIR = Paths.get("stubs");
	static final List<String[]> songs = new ArrayList<>();
	static final List<String> popular = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(DIR.resolve("catalog.tsv"), StandardCharsets.UTF_8)) {
			String[] cells = line.split("\t");
			if (cells[0].equals("song")) {
				songs.add(new String[] { cells[1], cells[2], cells[3], cells[4] });
			} else if (cells[0].equals("popular")) {
				popular.add(cells[1]);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/search.php", SearchServer::search);
		server.createContext("/media/", SearchServer::media);
		server.start();
		System.out.println("Search server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	static void search(HttpExchange exchange) throws IOException {
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		StringBuilder json = new StringBuilder("[");
		if (query.containsKey("popular")) {
			for (String text : popular) {
				json.append(json.length() > 1 ? "," : "").append("{\"title\":").append(quote(text)).append("}");
			}
		} else {
			String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
			int page = Integer.parseInt(query.getOrDefault("page", "1"));
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
			int found = 0;
			for (String[] song : songs) {
				String text = (song[0] + " " + song[1] + " " + song[2]).toLowerCase(Locale.ROOT);
				boolean all = true;
				for (String word : words) {
					all &= text.contains(word);
				}
				if (all && found++ / PAGE_SIZE == page - 1) {
					json.append(json.length() > 1 ? "," : "").append("{\"title\":").append(quote(song[0]))
							.append(",\"song\":").append(quote(song[3])).append(",\"artist\":").append(quote(song[1]))
							.append(",\"album\":").append(quote(song[2])).append(",\"url\":").append(quote(base + song[3]))
							.append("}");
				}
			}
		}
		send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
	}

	static void media(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/media/".length());
		Path file = DIR.resolve("media").resolve(name);
		if (!Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "audio/mpeg", Files.readAllBytes(file));
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
