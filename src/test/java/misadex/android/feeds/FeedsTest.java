/*
 * Checks the feed parser zileexrss against the local NewsServer, which Serving starts once for the
 * class, and against a small HTTP server that serves a hand-written document. It also captures
 * what test.main prints. Parse fetches a URL and answers an rssfeed whose channel and items keep
 * document order, with a string field left empty when its element is empty or missing.
 */
package misadex.android.feeds;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import newsapi.Serving;

public class FeedsTest {

	@BeforeClass
	public static void serve() throws Exception {
		Serving.up();
	}

	@Test
	public void feedDumpPrintsEachTitleAndImage() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, and the output is compared
		// with its line separators turned into newlines.
		System.setOut(new PrintStream(printed, true));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Each title is followed by its image URL; the second item has none, which gives the blank
		// line.
		assertEquals("Title fight set for the fall card\nhttp://feeds.example/ball.png\nWeigh-in results\n\n",
				printed.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void parseReadsChannelAndItemsInOrder() throws Exception {
		rssfeed feed = zileexrss.Parse("http://www.newsapi.example/api/rss?NoHtml=true&app=lions&section=headlines");
		assertEquals("lions headlines", feed.getChannel().getTitle());
		assertEquals("http://www.newsapi.example/api/rss?NoHtml=true&app=lions&section=headlines", feed.getChannel().getLink());
		assertEquals("3 articles of lions rss headlines", feed.getChannel().getDescription());
		List<String> titles = new ArrayList<String>();
		for (rssitem i : feed.getItems())
			titles.add(i.getTitle());
		assertEquals("[Lions open camp with a full roster, Four players named team captains, Preseason opener set for Ford Field]", titles.toString());

		rssitem first = feed.getItems().get(0);
		assertEquals("http://news.example/lions/camp-opens", first.getLink());
		assertEquals("Every player reported on time as training camp opened in Allen Park.", first.getDescription());
		assertEquals("headlines", first.getCategory());
		assertEquals("http://news.example/lions/camp-opens", first.getGuid());
		assertEquals("Mon, 25 Jul 2011 09:00:00 -0400", first.getDate());
		assertEquals("http://www.newsapi.example/helmet.png", first.getImage());
		// The image comes from the articleImage element and the enclosure URL from the enclosure
		// element; an item without them answers empty strings.
		assertEquals("http://www.newsapi.example/field.png", first.getEnclosure().getUrl());
		assertEquals("", feed.getItems().get(1).getEnclosure().getUrl());
		assertEquals("", feed.getItems().get(2).getImage());
	}

	@Test
	public void feedThatIsNotThereHasNoItems() throws Exception {
		// The server answers 404 for a feed it doesn't hold, and Parse then gives an empty feed
		// rather than throwing.
		rssfeed feed = zileexrss.Parse("http://www.newsapi.example/api/rss?NoHtml=true&app=lions&section=nosuchsection");
		assertEquals(0, feed.getItems().size());
		assertEquals("", feed.getChannel().getTitle());
	}

	@Test
	public void imageOnlyFromImage1AndEmptyOrMissingElementsLeaveDefaults() throws Exception {
		// no description anywhere, empty elements, and an enclosure without its length
		String xml = "<rss><channel><title>c</title><link>l</link>"
				+ "<item><title></title><link>a</link><articleImage id=\"image2\" url=\"http://x.example/2.png\"/></item>"
				+ "<item><title>b</title><link></link><category/><guid/><pubDate/><articleImage id=\"image1\" url=\"http://x.example/1.png\"/>"
				+ "<enclosure url=\"http://x.example/b.mp3\" type=\"audio/mpeg\"/></item>"
				+ "</channel></rss>";
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = xml.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		server.start();
		try {
			rssfeed feed = zileexrss.Parse("http://127.0.0.1:" + server.getAddress().getPort() + "/feed");
			assertEquals("", feed.getChannel().getDescription());
			assertEquals("", feed.getItems().get(0).getTitle());
			// The first item's picture has the id image2, which Parse does not take, so its image
			// stays empty.
			assertEquals("", feed.getItems().get(0).getImage());
			rssitem b = feed.getItems().get(1);
			assertEquals("b", b.getTitle());
			assertEquals("http://x.example/1.png", b.getImage());
			// Joining the four getters checks in one assertion that each empty element leaves an
			// empty string.
			assertEquals("", b.getLink() + b.getCategory() + b.getGuid() + b.getDate());
			// The enclosure has no length attribute, yet its URL is still read.
			assertEquals("http://x.example/b.mp3", b.getEnclosure().getUrl());
		} finally {
			server.stop(0);
		}
	}
}
