package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the servers that the code names and that can't be had: the equipment server, the
 * statistics server, the SDK server and the update server. stubs/hosts maps their names to
 * 127.0.0.1, where this listens on port 80. It prints each request (method, host, path, query
 * and form fields), keeps it for the tests and answers with a JSON object of the fields.
 */
public class StubServer {

	public static class Request {
		public String method;
		public String host;
		public String path;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
	}

	private static HttpServer server = null;
	private static final List<Request> requests = new ArrayList<Request>();

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Request request = new Request();
				request.method = exchange.getRequestMethod();
				request.host = exchange.getRequestHeaders().getFirst("Host");
				request.path = exchange.getRequestURI().getRawPath();
				addFields(request.fields, exchange.getRequestURI().getRawQuery());
				addFields(request.fields, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				System.out.println("server stand-in: " + request.method + " " + request.host + request.path + " " + request.fields);
				synchronized (StubServer.class) {
					requests.add(request);
					StubServer.class.notifyAll();
				}
				byte[] answer = new JSONObject(request.fields).toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream body = exchange.getResponseBody();
				body.write(answer);
				body.close();
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Takes the first request kept whose path starts with pathPrefix, waiting up to ten seconds for
	 * it; null when none came.
	 */
	public static synchronized Request take(String pathPrefix) throws InterruptedException {
		// Counted waits, not clock reads: Robolectric's clock does not move by itself.
		for (int wait = 0; wait <= 100; wait++) {
			for (Request request : requests) {
				if (request.path.startsWith(pathPrefix)) {
					requests.remove(request);
					return request;
				}
			}
			StubServer.class.wait(100);
		}
		return null;
	}

	private static void addFields(Map<String, String> fields, String encoded) throws UnsupportedEncodingException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}
}
