/*
 * Starts one NewsServer per JVM on a free port kept in _port, which stays zero until then, and on
 * every call points the HTTP proxy properties at it.
 */
package newsapi;

import java.io.IOException;
import java.nio.file.Paths;

/** Starts the news server stand-in on the sample data for the tests, as the README does by hand. */
public class Serving {
	private static int _port;

	/** Starts it once and points the JVM's proxy settings at it. */
	public static synchronized void up() throws IOException {
		if (_port == 0)
			_port = new NewsServer(Paths.get("stubs/data/articles.tsv")).start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(_port));
	}
}
