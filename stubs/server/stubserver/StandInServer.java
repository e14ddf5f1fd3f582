/*
 * Stand-in for the app's servers, which no machine here can reach (the course-discussion server at a
 * fixed address, the school web service, the chat server): one plain-Java program on the JDK's
 * HttpServer. Each service is its own file and keeps its state in memory, seeded from its section of
 * stubs/server/seed.json. Run on its own from the project root (ports 8080 and 5222, or as arguments):
 *   mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StandInServer -Dexec.classpathScope=test
 * Tests start it in-process with start(0, 0), on free ports.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
	/** seed.json as read at start; each service takes its own section */
	public final JsonObject seed;
	private final HttpServer http;
	private final int chatPort;
	/** the chat server, for runs and tests that speak as another user or push a notice */
	public final ChatServer chat;

	public static StandInServer start(int httpPort, int chatPort) throws IOException {
		return new StandInServer(httpPort, chatPort);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 5222);
		System.out.println("stand-in server at " + server.baseUrl() + " (MOOC at " + server.baseUrl() + "mooc/)");
		Thread.currentThread().join();
	}

	private StandInServer(int httpPort, int chatPort) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		FileService files = new FileService(this);
		MoocService mooc = new MoocService(this);
		http.createContext("/mooc/", mooc);
		http.createContext("/mobile_login", mooc);
		for (String path : new String[] { "/head/", "/Head/", "/pic/", "/mooc/upload_pic" })
			http.createContext(path, files);
		SchoolService school = new SchoolService(this);
		for (String path : new String[] { "/Key/", "/KEY/", "/ORCL/", "/MURPWebService/" })
			http.createContext(path, school);
		chat = new ChatServer(seed);
		this.chatPort = chat.start(chatPort);
		http.start();
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:<port>/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + httpPort() + "/";
	}

	public int chatPort() {
		return chatPort;
	}

	public void stop() throws IOException {
		http.stop(0);
		chat.stop();
	}

	/** the seeded user (section "users") whose umcid is this text, or null */
	public JsonObject user(String umcid) {
		for (JsonElement u : seed.getAsJsonArray("users"))
			if (u.getAsJsonObject().get("umcid").getAsString().equals(umcid))
				return u.getAsJsonObject();
		return null;
	}

	/** the url-encoded form in the request body */
	public static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try (InputStream is = in) {
			return is.readAllBytes();
		}
	}

	public static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void json(HttpExchange ex, Object answer) throws IOException {
		reply(ex, 200, "application/json; charset=utf-8", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
	}
}
