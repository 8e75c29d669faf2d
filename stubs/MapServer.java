/*
 * A stand-in for the map server that VertexApplet reads its map from, which can't be had here.
 * It serves, on 127.0.0.1, the folder it is started in. A request with no query gets the file at
 * its path; one with a query works on the map file <name>.txt in the request's folder, and the
 * query's first key is the verb:
 *   GET=<name>                  the records, with the saved position of each vertex
 *   GET=<name>0                 (Reset) drops the saved positions: the file's records as they are
 *   GET=<name>&option=clear     (Clear XY) drops them and places every vertex afresh on a grid
 *   PUT=<name>                  (Save Layout) keeps each posted vertex's x,y, in memory
 *   INFO=<name>&enc=<label>:<part> or &link=<label3>   the vertex's or the link's record
 * Run: java -cp target/test-classes MapServer [port]   (port 8080 when none is given)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapServer {
	// map file -> vertex number -> saved x and y
	static Map<Path, Map<String, String[]>> saved = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", MapServer::handle);
		server.start();
		System.out.println("MapServer serving " + Paths.get("").toAbsolutePath() + " on http://127.0.0.1:" + port + "/");
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		byte[] body;
		int code = 200;
		try {
			if (query == null)
				body = Files.readAllBytes(Paths.get("." + path));
			else
				body = answer(Paths.get("." + path.substring(0, path.lastIndexOf('/') + 1)), query,
					ex.getRequestBody()).getBytes(StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			code = 404;
			body = ("not found: " + e.getMessage() + "\n").getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String answer(Path dir, String query, InputStream in) throws IOException {
		Map<String, String> q = new LinkedHashMap<>();
		for (String kv : query.split("&")) {
			int eq = kv.indexOf('=');
			q.put(eq < 0 ? kv : kv.substring(0, eq), eq < 0 ? "" : kv.substring(eq + 1));
		}
		String verb = q.keySet().iterator().next();
		String name = q.get(verb);
		Path file = dir.resolve(name + ".txt");
		if (verb.equals("PUT")) {
			Map<String, String[]> xy = saved.computeIfAbsent(file, f -> new HashMap<>());
			int n = 0;
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				String[] f = line.split("\\|");
				if (f.length >= 6 && f[1].equals("v")) {
					xy.put(f[0], new String[] {f[4], f[5]});
					n++;
				}
			}
			return n + " positions saved\n";
		}
		if (verb.equals("INFO")) {
			String enc = q.get("enc"), link = q.get("link");
			for (String r : Files.readAllLines(file)) {
				String[] f = r.split("\\|", -1);
				if (f.length < 4)
					continue;
				String[] labels = f[3].split(",", -1);
				String label = labels[0].split("=")[0];
				if (enc != null && f[1].equals("v") && enc.startsWith(label + ":"))
					return "part " + enc.substring(label.length() + 1) + " of " + label + "\n" + r + "\n";
				if (link != null && f[1].equals("e") && labels.length > 2 && labels[2].equals(link))
					return r + "\n";
			}
			return "not found: " + query + "\n";
		}
		if (!verb.equals("GET"))
			return "unknown verb: " + verb + "\n";
		if (!Files.exists(file) && name.endsWith("0")) {
			file = dir.resolve(name.substring(0, name.length() - 1) + ".txt");
			saved.remove(file);
		}
		boolean clear = "clear".equals(q.get("option"));
		if (clear)
			saved.remove(file);
		Map<String, String[]> xy = saved.getOrDefault(file, new HashMap<>());
		StringBuilder out = new StringBuilder();
		int i = 0;
		for (String r : Files.readAllLines(file)) {
			String[] f = r.split("\\|", -1);
			if (f.length > 5 && f[1].equals("v")) {
				String[] p = clear ? new String[] {"" + (60 + i % 5 * 200), "" + (60 + i / 5 * 200)} : xy.get(f[0]);
				i++;
				if (p != null) {
					f[4] = p[0];
					f[5] = p[1];
					r = String.join("|", f);
				}
			}
			out.append(r).append('\n');
		}
		return out.toString();
	}
}
