/*
 * Checks QuickDbLite as an app that bundles teams.db: the database is absent before Copy and
 * present after it, and after Open raw queries, SQL statements and deletes all work on it. A
 * second QuickDbLite on the same name, after its own Copy and Open, still sees the first one's
 * insert and delete, so Copy leaves a database that is already there alone. After each test the
 * device folder for the app is removed.
 */
package misadex.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Acts as an app that bundles teams.db in its assets. */
@RunWith(RobolectricTestRunner.class)
public class QuickDbLiteTest {

	static final String APP = "misadex.test.quickdb";
	final File _app = new File("/data/data/" + APP);

	@After
	public void removeDeviceFolder() {
		for (File f : new File(_app, "databases").listFiles())
			f.delete();
		new File(_app, "databases").delete();
		_app.delete();
	}

	static int count(QuickDbLite db, String city) {
		// The cursor is closed before the count is answered, so counting leaves no handle open.
		Cursor c = db.ExecuteRaw("SELECT name FROM teams WHERE city = ?", new String[] { city });
		int n = c.getCount();
		c.close();
		return n;
	}

	/** How many of this process's open files are the given one. */
	static int handles(File file) throws IOException {
		int n = 0;
		// Reads /proc/self/fd, so this works only where the system exposes it; each entry resolves
		// to the file that descriptor has open.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalFile().equals(file))
				n++;
		return n;
	}

	@Test
	public void copiesTheBundledDatabaseOnceAndWorksOnIt() throws Exception {
		assertTrue(new File(_app, "databases").mkdirs());
		QuickDbLite db = new QuickDbLite(RuntimeEnvironment.getApplication(), APP, "teams.db");
		assertFalse(db.Exists());
		db.Copy();
		assertTrue(db.Exists());
		db.Open();

		Cursor c = db.ExecuteRaw("SELECT name FROM teams WHERE city = ?", new String[] { "Detroit" });
		assertTrue(c.moveToFirst());
		assertEquals("Lions", c.getString(0));
		c.close();

		db.ExecuteSql("INSERT INTO teams (name, city) VALUES ('Vikings', 'Minneapolis')");
		db.Delete("teams", "city = ?", new String[] { "Chicago" });
		assertEquals(1, count(db, "Minneapolis"));
		assertEquals(0, count(db, "Chicago"));
		db.Close();
		// neither Exists nor Open leaves a handle behind once the database is closed
		assertEquals(0, handles(new File(_app, "databases/teams.db")));

		QuickDbLite again = new QuickDbLite(RuntimeEnvironment.getApplication(), APP, "teams.db");
		// Copy runs again on a database that already exists; the counts that follow show that the
		// earlier insert and delete survived it.
		again.Copy();
		again.Open();
		assertEquals(1, count(again, "Minneapolis"));
		assertEquals(0, count(again, "Chicago"));
		again.Close();
	}
}
