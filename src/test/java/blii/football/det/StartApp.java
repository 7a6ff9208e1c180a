/*
 * Runs activities under Robolectric and acts on them as a user would, both for this class's own
 * run and for the other tests. start builds an activity through its lifecycle, then waits for the
 * threads it spawned and runs what they posted to the main thread. tap clicks a list row by
 * number, or the first text with a matching word in the newest window that has one, and prints any
 * window the click opened. print and words turn a screen into text lines, and describe prints
 * intents that leave the app.
 */
package blii.football.det;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as a device would: the package's launcher intent, then the
 * taps given as -Dtaps="word,word,...": a button's word, a list row's number (from 1) or a menu
 * item's word. Each screen is printed; an intent for another app is printed as it leaves.
 * Not part of the default test run: mvn -B test -Dtest=StartApp -Dtaps=Headlines
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() {
		Activity screen = start(launchIntent());
		print(screen);
		String taps = System.getProperty("taps", "");
		// Blank words, as an empty or unset taps property gives, are skipped.
		for (String word : taps.split(",")) {
			if (word.trim().length() == 0)
				continue;
			System.out.println("-- tap " + word.trim());
			tap(screen, word.trim());
			// Only the latest started intent is followed; when a tap starts nothing, later taps
			// still go to the current screen.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null)
				continue;
			// An intent with no component, or with one in another package, is printed rather than
			// started.
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				screen = start(next);
				print(screen);
			} else
				System.out.println(describe(next));
		}
	}

	public static Intent launchIntent() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
	}

	/** Starts the intent's activity and waits until the worker threads that it started have put their result on screen. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		// Threads that were alive before the start are excluded, so only those the activity
		// spawned are waited on.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		Activity a;
		try {
			// The class is loaded by name from the intent's component, so the intent must name its
			// activity explicitly, as the launcher intent does.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			a = Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Waits at most 30 seconds; after that the activity is answered even if workers still run.
		long end = System.currentTimeMillis() + 30000;
		boolean working = true;
		while (working && System.currentTimeMillis() < end) {
			working = false;
			// A thread counts as working while it is new, alive and not a daemon, so daemon
			// threads are never waited for.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && t.isAlive() && !t.isDaemon())
					working = true;
			// runs what the worker handed to the main thread, last after it has ended
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	public static void tap(Activity a, String word) {
		List<View> before = windows(a);
		// A word made only of digits is a row number counted from 1, clicked on the first
		// AdapterView in the content view, so "1" clicks position 0.
		if (word.matches("\\d+")) {
			AdapterView<?> list = find(a.findViewById(android.R.id.content), AdapterView.class, null);
			int pos = Integer.parseInt(word) - 1;
			// The clicked row view is built fresh from the adapter, not taken from the list's
			// laid-out children.
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		} else
			for (View w : before) {
				View v = find(w, TextView.class, word);
				if (v != null) {
					v.performClick();
					break;
				}
			}
		// Idling runs the click's posted work, so windows it opens exist before they are compared
		// with those from before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		for (View w : windows(a))
			if (!before.contains(w))
				print(w, "  ");
	}

	/** The activity's window and those opened over it (a menu panel, say), newest first. */
	static List<View> windows(Activity a) {
		// Root views are walked from the last name down and the walk stops at the activity's decor
		// view, so windows of screens beneath it are left out.
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		String[] names = g.getViewRootNames();
		List<View> out = new ArrayList<View>();
		for (int i = names.length - 1; i >= 0; i--) {
			View root = g.getRootView(names[i]);
			out.add(root);
			if (root == a.getWindow().getDecorView())
				break;
		}
		return out;
	}

	/** The first view of that class in the tree, with that text when text isn't null. */
	static <T extends View> T find(View v, Class<T> cls, String text) {
		// A text match casts to TextView, so a text is only given together with a TextView class;
		// contentEquals compares the characters, not the span markup.
		if (cls.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText())))
			return cls.cast(v);
		// AdapterView children are never searched, so a list row is reached only through its
		// number.
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls, text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static void print(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ": " + a.getTitle());
		print(a.findViewById(android.R.id.content), "  ");
	}

	static void print(View v, String indent) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// Rows are numbered from 1, the same numbers that tap takes.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				StringBuilder row = new StringBuilder();
				words(list.getAdapter().getView(i, null, list), row);
				System.out.println(indent + (i + 1) + "." + row);
			}
		} else if (v instanceof WebView) {
			String url = shadowOf((WebView) v).getLastLoadedUrl();
			// A WebView prints the URL it last loaded, or the data it was given through loadData
			// when no URL was loaded.
			System.out.println(indent + "web: " + (url != null ? url : shadowOf((WebView) v).getLastLoadData().data));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
		} else {
			StringBuilder words = new StringBuilder();
			words(v, words);
			if (words.length() > 0)
				System.out.println(indent + words.toString().trim());
		}
	}

	/** The row's texts, with [Word] for a button, [picture] for a loaded picture and [photo] for the placeholder. */
	static void words(View v, StringBuilder out) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				words(((ViewGroup) v).getChildAt(i), out);
		else if (v instanceof android.widget.Button)
			out.append(" [").append(((TextView) v).getText()).append("]");
		else if (v instanceof TextView)
			out.append(" ").append(((TextView) v).getText().toString().replace("\uFFFC", "[picture]"));
		else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null)
			out.append(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.photo ? " [photo]" : " [picture]");
	}

	public static String describe(Intent i) {
		StringBuilder s = new StringBuilder(">> intent " + i.getAction() + " data=" + i.getData() + " type=" + i.getType());
		Bundle extras = i.getExtras();
		// Extras follow the intent's first line, one key and value per line.
		if (extras != null)
			for (String k : extras.keySet())
				s.append("\n   ").append(k).append("=").append(extras.get(k));
		return s.toString();
	}
}
