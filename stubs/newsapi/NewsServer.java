/*
 * Stand-in for the app's news server (www.newsapi.example, feeds.example), which can't be had here.
 * It serves, on this machine, the feeds that the app and misadex.android.feeds.test read, from a
 * plain data file, and the files (pictures, audio) of that file's folder. The app's URLs stay as
 * written: the JVM proxy settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT point them here.
 *
 * Run: java stubs/newsapi/NewsServer.java PORT stubs/data/articles.tsv
 *
 * The data file holds one article a line, tab-separated:
 *   app  feed  title  link  description  date  picture-url  enclosure-url
 * where feed is the API and its key: rss/SECTION, schedules/NAME or youtube/SECTION. Empty
 * columns are allowed; lines starting with # are skipped.
 *
 * Requests:
 *   /api/rss?app=A&section=S[&NoHtml=true][&EnclosureToLink=true]
 *   /api/schedules?app=A&name=N
 *   /api/youtube?app=A&section=S
 * answer an RSS 2.0 document of the articles held for that app and feed, in file order; a feed
 * it doesn't hold answers 404. Any other path is a file of the data folder, sent as
 * application/octet-stream.
 */
package newsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsServer {

	private final Path _folder;
	private final Map<String, List<String[]>> _feeds = new LinkedHashMap<String, List<String[]>>();

	public NewsServer(Path data) throws IOException {
		_folder = data.toAbsolutePath().getParent();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#"))
				continue;
			String[] f = java.util.Arrays.copyOf(line.split("\t", -1), 8);
			for (int i = 0; i < f.length; i++)
				f[i] = f[i] == null ? "" : f[i];
			_feeds.computeIfAbsent(f[0] + " " + f[1], k -> new ArrayList<String[]>()).add(f);
		}
	}

	/** Starts serving on the port (0 picks a free one) and answers the port. */
	public int start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/api/"))
				feed(ex, path.substring(5), query(ex.getRequestURI().getQuery()));
			else
				file(ex, path);
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<String, String>();
		if (q != null)
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					m.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		return m;
	}

	private void feed(HttpExchange ex, String api, Map<String, String> q) throws IOException {
		String key = api.equals("schedules") ? q.get("name") : q.get("section");
		String app = q.get("app");
		List<String[]> articles = _feeds.get(app + " " + api + "/" + key);
		if (articles == null) {
			send(ex, 404, "text/plain", ("No feed " + api + "/" + key + " for " + app).getBytes(StandardCharsets.UTF_8));
			return;
		}
		boolean noHtml = "true".equalsIgnoreCase(q.get("NoHtml"));
		boolean enclosureToLink = "true".equalsIgnoreCase(q.get("EnclosureToLink"));
		String host = ex.getRequestHeaders().getFirst("Host");

		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
		x.append(element("title", app + " " + key));
		x.append(element("link", "http://" + host + "/api/" + api + "?" + ex.getRequestURI().getRawQuery()));
		x.append(element("description", articles.size() + " articles of " + app + " " + api + " " + key));
		for (String[] a : articles) {
			String description = noHtml ? a[4].replaceAll("<[^>]*>", "") : a[4];
			String link = enclosureToLink && a[7].length() > 0 ? a[7] : a[3];
			x.append("<item>\n");
			x.append(element("title", a[2])).append(element("link", link)).append(element("description", description));
			x.append(element("category", key)).append(element("guid", a[3])).append(element("pubDate", a[5]));
			if (a[6].length() > 0)
				x.append("<articleImage id=\"image1\" url=\"").append(escape(a[6])).append("\"/>\n");
			if (a[7].length() > 0)
				x.append("<enclosure url=\"").append(escape(a[7])).append("\" length=\"").append(length(a[7]))
						.append("\" type=\"").append(type(a[7])).append("\"/>\n");
			x.append("</item>\n");
		}
		x.append("</channel></rss>\n");
		send(ex, 200, "application/rss+xml; charset=UTF-8", x.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The size of the data folder's file that the URL names, or 0 when it names none. */
	private long length(String url) throws IOException {
		Path p = local(url.replaceFirst("^[a-z]+://[^/]*", ""));
		return p == null ? 0 : Files.size(p);
	}

	private static String type(String url) {
		String t = URLConnection.guessContentTypeFromName(url);
		return t == null ? "application/octet-stream" : t;
	}

	private Path local(String path) {
		Path p = _folder.resolve(path.replaceFirst("^/+", "")).normalize();
		return p.startsWith(_folder) && Files.isRegularFile(p) ? p : null;
	}

	private void file(HttpExchange ex, String path) throws IOException {
		Path p = local(path);
		if (p == null)
			send(ex, 404, "text/plain", ("No file " + path).getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, "application/octet-stream", Files.readAllBytes(p));
	}

	private static String element(String name, String text) {
		return "<" + name + ">" + escape(text) + "</" + name + ">\n";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = new NewsServer(Paths.get(args[1])).start(Integer.parseInt(args[0]));
		System.out.println("News server stand-in on 127.0.0.1:" + port + " serving " + args[1]);
	}
}
