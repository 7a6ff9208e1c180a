/*
 * Checks under Robolectric that the launcher intent names MainActivity and runs it with AppGlobal
 * as its application. It then checks that tapping Headlines starts NewsLister after the tap has
 * stored the section's key and title on AppGlobal.
 */
package blii.football.det;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherStartsMainScreenAndHeadlinesOpensItsList() {
		Intent launch = StartApp.launchIntent();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity main = StartApp.start(launch);
		assertTrue(main.getApplication() instanceof AppGlobal);
		// The application context is the same AppGlobal instance, so fields the tap writes can be
		// read here afterwards.
		AppGlobal g = (AppGlobal) main.getApplicationContext();

		StartApp.tap(main, "Headlines");
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsLister.class.getName(), next.getComponent().getClassName());
		assertEquals("headlines", g.Selection);
		assertEquals("Headlines", g.Title);
	}
}
