/*
 * Stand-in for the servers' files: the avatars the screens load as head/<id>.jpg and Head/<id>.jpg
 * (one placeholder picture, head.png beside seed.json, for every known user), and the pictures of new
 * discussion threads: MURP_Avatar_Save.CustomMoocSavePic posts the file to mooc/upload_pic, which
 * keeps it in memory and answers the stored name; pic/<name> serves it back.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class FileService implements HttpHandler {
	private final StandInServer server;
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	FileService(StandInServer server) {
		this.server = server;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/mooc/upload_pic")) {
			String name = "pic" + (pictures.size() + 1) + ".jpg";
			pictures.put(name, StandInServer.readAll(ex.getRequestBody()));
			StandInServer.reply(ex, 200, "text/plain; charset=utf-8", name.getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/pic/") && pictures.containsKey(path.substring(5))) {
			StandInServer.reply(ex, 200, "image/jpeg", pictures.get(path.substring(5)));
		} else if (path.matches("/[hH]ead/\\d+\\.jpg") && server.user(path.replaceAll("\\D", "")) != null) {
			StandInServer.reply(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs/server/head.png")));
		} else {
			StandInServer.reply(ex, 404, "text/plain", new byte[0]);
		}
	}
}
