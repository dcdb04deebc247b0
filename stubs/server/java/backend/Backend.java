/*
 * Stand-in for the maker's backend (ad control, app list, update check, save statistics, push
 * registration and the app list's images), which can't be had. It answers from the data files in
 * one folder (stubs/server/data). The app keeps its .example URLs and reaches this server through
 * the JVM proxy setting -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Run alone: java stubs/server/java/backend/Backend.java [port [dataDir]]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

public class Backend {

	/** Request path (any host, any method) to the data file that answers it. */
	private static final Map<String, String> FILES = Map.of(
			"/AdlayoutBossWeb/platform/getAdvConrolNew.do", "adcontrol.json",
			"/apps/list.do", "apps.json",
			"/apps/version.do", "version.json",
			"/push/register.do", "push.json");
	private static final String STATS_PREFIX = "/stat";
	private static final String IMAGE_PREFIX = "/img/";

	private final HttpServer server;
	private final File dataDir;

	private Backend(File dataDir, HttpServer server) {
		this.dataDir = dataDir;
		this.server = server;
	}

	/** Starts serving dataDir on 127.0.0.1:port (0 takes a free port). */
	public static Backend start(File dataDir, int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		Backend backend = new Backend(dataDir, server);
		server.createContext("/", backend::handle);
		server.start();
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Requests come proxied (absolute URI), so only the path of the URI is looked at. */
	private void handle(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			in.readAllBytes();
		}
		String path = exchange.getRequestURI().getPath();
		String name = FILES.get(path);
		String type = "application/json";
		if (name == null && path.startsWith(STATS_PREFIX)) {
			name = "stats.json";
		} else if (name == null && path.startsWith(IMAGE_PREFIX)) {
			name = new File(path).getName();
			type = "image/png";
		}
		File file = name == null ? null : new File(dataDir, name);
		if (file == null || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		Backend backend = start(dataDir, port);
		System.out.println("Backend on 127.0.0.1:" + backend.port() + " serving " + dataDir);
	}
}
