/*
 * Drives each screen of the app through StartApp under Robolectric, against the local NewsServer
 * that Serving starts and points the JVM's HTTP proxy at. A section is opened as a user would open
 * it: launch MainActivity, then tap the section's word, then read list rows through the ListView's
 * adapter. Screens started directly instead read AppGlobal fields (Title, Item, Url,
 * SelectedBitmap), so a test sets those fields before calling StartApp.start. The tests cover
 * lists and their pictures, the podcast player, network failures, the article view, sharing, the
 * web button, the browser, the image viewer, the submenu and cache removal.
 */
package blii.football.det;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import misadex.android.feeds.rssenclosure;
import misadex.android.feeds.rssitem;
import newsapi.Serving;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The running AppGlobal, fetched again before each test; tests write its fields to feed the
	 * activities they start directly.
	 */
	AppGlobal _g;

	@Before
	public void serve() throws Exception {
		// Serving.up starts the server only once per JVM but sets the proxy properties on every
		// call, so each test begins with the proxy pointing at the server.
		Serving.up();
		_g = (AppGlobal) RuntimeEnvironment.getApplication();
	}

	/** Taps the word on the screen and answers the intent that the tap started. */
	static Intent tap(Activity a, String word) {
		StartApp.tap(a, word);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The tap must start an activity: a tap that starts nothing gives a null intent, and
	 * StartApp.start cannot take one.
	 */
	static Activity open(Activity a, String word) {
		return StartApp.start(tap(a, word));
	}

	static Activity section(String word) {
		return open(StartApp.start(StartApp.launchIntent()), word);
	}

	/**
	 * Builds the row from the adapter with no recycled view, so the test reads a freshly made row
	 * rather than one the ListView laid out.
	 */
	static View row(Activity lister, int pos) {
		ListView list = (ListView) lister.findViewById(R.id.listNews);
		return list.getAdapter().getView(pos, null, list);
	}

	static String label(Activity lister, int pos) {
		return ((TextView) row(lister, pos).findViewById(R.id.textLabel)).getText().toString();
	}

	static int rows(Activity lister) {
		return ((ListView) lister.findViewById(R.id.listNews)).getAdapter().getCount();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Starts NewsViewer on an item no feed supplied; the viewer takes its title and item from
	 * AppGlobal, so both are set before the start.
	 */
	Activity viewer(String title, rssitem item) {
		_g.Title = title;
		_g.Item = item;
		return StartApp.start(new Intent(_g, NewsViewer.class));
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info is how these tests make the app find no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void sectionListsItsItemsWithTheFirstSixPictures() {
		Activity lister = section("Football News");
		assertEquals("Football News", text(lister, R.id.labelTitle));
		assertEquals(8, rows(lister));
		assertEquals("League news 1", label(lister, 0));
		// item 3 has no picture; of the seven that have one, the first six are loaded
		String shown = "";
		for (int i = 0; i < 8; i++) {
			ImageView image = (ImageView) row(lister, i).findViewById(R.id.textImage);
			// A row counts as P only when its drawable is a BitmapDrawable that was not created
			// from the photo placeholder, so a row still on the placeholder and a row with no
			// picture both give a dash.
			shown += image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.photo ? "P" : "-";
		}
		assertEquals("PP-PPPP-", shown);

		Activity headlines = section("Headlines");
		assertEquals("Headlines", text(headlines, R.id.labelTitle));
		assertEquals("Four players named team captains", label(headlines, 1));
		// Headlines rows carry no picture view at all, so the lookup by id answers null.
		assertNull(row(headlines, 1).findViewById(R.id.textImage));
	}

	@Test
	public void scheduleListsTheRegularSchedule() {
		Activity lister = section("Schedule");
		assertEquals(3, rows(lister));
		assertEquals("Sep 18: vs Kansas City, 1:00 p.m.", label(lister, 1));
	}

	@Test
	public void podcastEpisodeTapPlaysItsEnclosure() {
		Activity lister = section("Podcast");
		assertEquals("Episode 2: First week in pads", label(lister, 1));
		// Tapping podcast row 2 starts a view intent on the episode's enclosure, typed audio/mp3,
		// instead of opening the article.
		Intent play = tap(lister, "2");
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.newsapi.example/episode2.mp3", play.getDataString());
		assertEquals("audio/mp3", play.getType());
	}

	@Test
	public void listErrorsToastOfflineAndShowAnUnreadableFeed() throws Exception {
		// The intent is taken once, while the proxy still works, and is then started twice, once
		// for each failure case.
		Intent detnews = tap(StartApp.start(StartApp.launchIntent()), "Detroit News");
		// Keeps the proxy port that Serving set, so the finally block can put it back.
		String port = System.getProperty("http.proxyPort");
		int closed;
		// Binding port 0 and closing the socket leaves a free port that nothing listens on;
		// pointing the proxy at it makes the feed download fail.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			Activity lister = StartApp.start(detnews);
			// A read failure still fills the list, with a single row that carries the error
			// message.
			assertEquals(1, rows(lister));
			assertEquals("Unable to read these articles", label(lister, 0));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// With no active network the lister only raises a toast, so the test checks the toast and
		// not the list.
		offline();
		StartApp.start(detnews);
		assertEquals("No connection found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articleShowsBoldTitlePicturesAndDescription() {
		// A number taps that list row, here the first headline.
		Activity viewer = open(section("Headlines"), "1");
		assertEquals(NewsViewer.class, viewer.getClass());
		assertEquals("Headlines", text(viewer, R.id.labelTitle));
		Spanned content = (Spanned) ((TextView) viewer.findViewById(R.id.labelContent)).getText();
		String title = "Lions open camp with a full roster";
		assertTrue(content.toString().startsWith(title));
		// Only spans that lie over the title's characters are collected, so bold[0] is the style
		// set on the title.
		StyleSpan[] bold = content.getSpans(0, title.length(), StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		// the articleImage and the picture enclosure
		assertEquals(2, content.getSpans(0, content.length(), ImageSpan.class).length);
		assertTrue(content.toString().contains("Every player reported on time as training camp opened in Allen Park."));
	}

	/** Chooses the share option on a newly opened article: the host's options panel opens once a window. */
	static Intent share(Activity lister, String option) {
		// Each call opens a new viewer on row 2, so every option is chosen from a freshly opened
		// share panel.
		Activity viewer = open(lister, "2");
		// The Share tap opens its options in another window; StartApp.tap searches the newest
		// windows first, so the next tap finds the option there.
		StartApp.tap(viewer, "Share");
		return tap(viewer, option);
	}

	@Test
	public void shareSendsTheShownArticlesLink() {
		Activity lister = section("Detroit News");
		String link = "http://detnews.example/rookie-receiver";
		// The article link is URL-encoded into the Facebook sharer's u parameter; for Twitter only
		// the text up to the first ampersand is checked, since the later parameters are not
		// asserted.
		assertEquals("http://m.facebook.com/sharer.php?u=" + Uri.encode(link), share(lister, "Facebook").getDataString());
		assertTrue(share(lister, "Twitter").getDataString().startsWith("http://twitter.com/intent/tweet?url=" + Uri.encode(link) + "&"));
		Intent email = share(lister, "Email");
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Rookie receiver impresses coaches", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must begin with the title, a blank line, the description, a blank line and then
		// the link; whatever follows is not checked.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith(
				"Rookie receiver impresses coaches\n\nA second-round pick made two diving catches.\n\n" + link + "\n"));
	}

	@Test
	public void webButtonOpensBrowserPlayerOrVideo() {
		Activity viewer = open(section("Lions Blog"), "2");
		// An ordinary web link opens in the app's own BrowserViewer, whose WebView loads the
		// item's link.
		Activity browser = open(viewer, "Web");
		assertEquals(BrowserViewer.class, browser.getClass());
		assertEquals("http://lionsblog.example/mailbag", shadowOf((WebView) browser.findViewById(R.id.mainView)).getLastLoadedUrl());

		// An item whose link is an mp3 file makes the Web button start an audio view intent
		// instead of the browser.
		Intent audio = tap(viewer("Lions Blog", new rssitem("t", "http://x.example/show.mp3", "d", "", "", new rssenclosure())), "Web");
		assertEquals(Intent.ACTION_VIEW, audio.getAction());
		assertEquals("audio/mp3", audio.getType());
		assertEquals("http://x.example/show.mp3", audio.getDataString());

		// Under the Youtube title the link goes out in a view intent, with the space and newline
		// around it trimmed.
		Intent video = tap(viewer("Youtube", new rssitem("t", " http://video.example/clip\n", "d", "", "", new rssenclosure())), "Web");
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://video.example/clip", video.getDataString());
	}

	@Test
	public void browserShowsNoConnectionPageOffline() {
		// BrowserViewer takes its URL from AppGlobal.Url; offline it passes a page through
		// loadData instead, so no URL is recorded as loaded.
		_g.Url = "http://news.example/lions/camp-opens";
		offline();
		Activity browser = StartApp.start(new Intent(_g, BrowserViewer.class));
		WebView web = (WebView) browser.findViewById(R.id.mainView);
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadData().data.contains("There is no connection"));
	}

	@Test
	public void imageViewerShowsTitleAndSelectedBitmap() {
		_g.Title = "Headlines";
		// A 20 by 10 bitmap; the viewer's drawable must hold this bitmap, read back through
		// AppGlobal.SelectedBitmap.
		_g.SelectedBitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		Activity image = StartApp.start(new Intent(_g, ImageViewer.class));
		assertEquals("Headlines", text(image, R.id.labelTitle));
		assertEquals(_g.SelectedBitmap, ((BitmapDrawable) ((ImageView) image.findViewById(R.id.imageContent)).getDrawable()).getBitmap());
	}

	@Test
	public void subMenuShowsItsRowsAndEmptyRowsOpenNothing() {
		_g.Title = "More";
		Activity menu = StartApp.start(new Intent(_g, SubMenu.class));
		assertEquals("More", text(menu, R.id.labelTitle));
		ListView list = (ListView) menu.findViewById(R.id.listMenu);
		assertEquals(4, list.getAdapter().getCount());
		View entry = list.getAdapter().getView(0, null, list);
		assertEquals(R.drawable.transparent, shadowOf(((ImageView) entry.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		// The first submenu row opens nothing, and tap answers null when no activity was started.
		assertNull(tap(menu, "1"));

		// a feed item's row keeps its label and shows the default icon
		MenuAdapter adapter = new MenuAdapter(menu, android.R.layout.simple_list_item_1, new ArrayList<DisplayItem>());
		adapter.add(new DisplayItem("Mailbag", "blog", new rssitem()));
		View feedRow = adapter.getView(0, null, list);
		assertEquals("Mailbag", ((TextView) feedRow.findViewById(R.id.textLabel)).getText().toString());
		assertEquals(R.drawable.icon, shadowOf(((ImageView) feedRow.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void leavingMainOrSubMenuDeletesTheCache() throws Exception {
		for (Class<? extends Activity> c : new Class[] { MainActivity.class, SubMenu.class }) {
			// Each screen goes through its full create, start and resume setup before it is
			// paused, stopped and destroyed.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
			File cache = screen.get().getCacheDir();
			new File(cache, "pictures").mkdirs();
			assertTrue(new File(cache, "pictures/one.png").createNewFile());
			screen.pause().stop().destroy();
			// After destroy the whole cache directory must be gone, not only the pictures folder;
			// the class name labels any failure.
			assertFalse(c.getSimpleName(), cache.exists());
		}
	}
}
