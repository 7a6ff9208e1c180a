/*
 * Shows a titled menu whose list slides in from the left while the title bar slides in from the
 * right. Tapping an entry whose value is not the "empty" constant writes its value and label into
 * the shared application object, then starts NewsLister. Cookie syncing is started and stopped in
 * step with resume and pause. When the activity is destroyed, the app's cache directory is
 * deleted.
 */
package blii.football.det;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class SubMenu extends Activity {

	private ListView _menu;
	private ArrayList<DisplayItem> _menuItems;
	AppGlobal _g;
	Typeface _handtitle;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mainalt);
		// The instance must exist before onPause and onResume call getInstance, or those calls
		// would fail.
		CookieSyncManager.createInstance(getApplicationContext());
		_handtitle = Typeface.createFromAsset(getAssets(), "Fonts/custom.ttf");

		_menu = (ListView) this.findViewById(R.id.listMenu);

		_menu.setAnimation(inFromLeftAnimation());

		_menuItems = new ArrayList<DisplayItem>();

		_g = (AppGlobal) getApplicationContext();

		LinearLayout l = (LinearLayout) this.findViewById(R.id.linearTitle);
		l.setAnimation(inFromRightAnimation());

		TextView _title = (TextView) this.findViewById(R.id.labelTitle);
		_title.setTypeface(_handtitle);

		_title.setText(_g.Title);

		// Both branches add the same three placeholder rows, and one more is added below, giving
		// four rows in all.
		if (_g.Title == "IGN Feeds") {
			_menuItems.add(new DisplayItem("  ", "empty",
					R.drawable.transparent));
			_menuItems.add(new DisplayItem("  ", "empty",
					R.drawable.transparent));
			_menuItems.add(new DisplayItem("  ", "empty",
					R.drawable.transparent));
		} else {

			_menuItems
					.add(new DisplayItem("  ", "empty", R.drawable.transparent));
			_menuItems
					.add(new DisplayItem("  ", "empty", R.drawable.transparent));
			_menuItems
					.add(new DisplayItem("  ", "empty", R.drawable.transparent));
		}

		_menuItems.add(new DisplayItem("  ", "empty", R.drawable.transparent));

		MenuAdapter adapter = new MenuAdapter(this,
				android.R.layout.simple_list_item_1, _menuItems);
		adapter._custom = _handtitle;
		_menu.setAdapter(adapter);

		_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void onItemClick(AdapterView av, View arg1, int pos,
					long arg3) {

				DisplayItem i = _menuItems.get(pos);

				if (i.getVal() != "empty") {
					Intent _i = new Intent(SubMenu.this, NewsLister.class);
					// Both fields are written to the shared object before startActivity launches
					// the next screen.
					_g.Selection = i.getVal();
					_g.Title = i.getLabel();
					startActivity(_i);
				}

			}
		});

	}

	@Override
	public void onPause() {
		// Syncing is stopped before the base pause runs, and onResume restarts it.
		CookieSyncManager.getInstance().stopSync();
		super.onPause();

		Log.d("NY Giants", "onPause called, stop ad calls");

	}

	@Override
	public void onResume() {
		CookieSyncManager.getInstance().startSync();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any error while clearing the cache is swallowed so that destroying the activity still
		// completes.
		try {
			trimCache(this);
		} catch (Exception e) {
		}
	}

	// Deletes the app's cache directory and everything in it
	public static void trimCache(Context context) {
		try {
			// The cache directory itself is removed too, not just its contents.
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Deletes depth-first, because File.delete removes a directory only when it is empty. It
	 * returns false at the first failed child and leaves the remaining entries in place. A plain
	 * file skips the loop and is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();
	}

	protected Animation inFromLeftAnimation() {
		// Starts one parent width to the left (-1.0) and moves to its laid-out position (0.0) over
		// 500 ms, speeding up as it goes.
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	protected Animation inFromRightAnimation() {
		// Mirrors the left-hand animation, starting one parent width to the right (+1.0).
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

}
