/*
 * Shows one feed item that another screen placed in the shared application object: its title,
 * description and images, plus buttons to share it or open its link. onCreate calls downloadData,
 * which shows a progress dialog and starts a worker thread on this activity's run method. On that
 * thread, BuildDisplay turns the item into HTML and then into styled text, downloading images
 * through imageFetch. It stores the result in s, and the handler then dismisses the dialog and
 * shows s on the UI thread. The share menu and the link button both read _g.Url and _g.Title,
 * which onCreate sets first.
 */
package blii.football.det;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import misadex.android.feeds.rssitem;

/**
 * Implementing Runnable lets downloadData pass this activity straight to a Thread, so run executes
 * off the UI thread.
 */
public class NewsViewer extends Activity implements Runnable {

	AppGlobal _g;
	TextView _t;
	TextView _c;
	Button _email;
	Button _fb;
	Button _tw;
	Button _share;
	Button _web;
	rssitem _item;
	/**
	 * Held so the anonymous click listener can reach this activity's window.
	 */
	private Activity _this;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.viewer);
		_this = this;

		_t = (TextView) findViewById(R.id.labelTitle);
		_c = (TextView) findViewById(R.id.labelContent);
		_g = (AppGlobal) getApplicationContext();
		_share = (Button) findViewById(R.id.buttonShare);
		_web = (Button) findViewById(R.id.buttonLink);

		// _g.Item must already be set before this activity starts; reading getLink on it here
		// needs it to be non-null.
		_item = _g.Item;
		_g.Url = _item.getLink();
		_t.setText(_g.Title);
		Typeface _handtitle = Typeface.createFromAsset(getAssets(), "Fonts/custom.ttf");

		_t.setTypeface(_handtitle);
		_c.setTypeface(_handtitle);

		// For these two section titles the link button shows a play icon instead of its default
		// background.
		if (_g.Title == "Youtube" || _g.Title == "Podcast")
			_web.setBackgroundResource(R.drawable.play);

		// Loading starts before the listeners are attached; the content view stays empty until the
		// handler sets it.
		downloadData();
		_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// Opening the options panel makes the system call onCreateOptionsMenu, so the
				// share button shows the share menu.
				_this.getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL, null);
			}
		});
		_web.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// The shown article's link, which onCreate already put in the shared application
				// object for the share menu, is what the branches below open.
				_g.Url = _item.getLink();

				if (_g.Url.indexOf(".mp3") != -1) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri data = Uri.parse(_g.Url);
					intent.setDataAndType(data, "audio/mp3");
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {

						e.printStackTrace();
					}
				} else if (_g.Title == "NHL Video" || _g.Title == "Youtube") {
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setData(Uri.parse(_g.Url.trim()));
					try {
						startActivity(in);
					} catch (ActivityNotFoundException e) {

						e.printStackTrace();
					}
				} else {
					// This intent carries no extras; the link was stored in _g.Url just above.
					Intent _i = new Intent(NewsViewer.this, BrowserViewer.class);
					startActivity(_i);
				}
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sharemenu, menu);
		return true;
	}

	/**
	 * Returns true for the three share items and defers any other item to the base class.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean _handled = false;
		switch (item.getItemId()) {
		case R.id.facebook:
			// Uri.encode escapes the link's own "?" and "&" so they do not break the query of the
			// share address.
			Uri uri = Uri.parse("http://m.facebook.com/sharer.php?u=" + Uri.encode(_g.Url));
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			_handled = true;
			break;
		case R.id.twitter:
			Uri uri1 = Uri.parse("http://twitter.com/intent/tweet?url=" + Uri.encode(_g.Url)
					+ "&via=sampleapp&text=" + Uri.encode(_g.Title));
			startActivity(new Intent(Intent.ACTION_VIEW, uri1));
			_handled = true;
			break;
		case R.id.email:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/html");

			emailIntent.putExtra(Intent.EXTRA_SUBJECT, _item.getTitle());
			emailIntent.putExtra(Intent.EXTRA_TEXT, _item.getTitle()
					+ "\n\n"
					+ _item.getDescription()
					+ "\n\n"

					+ _item.getLink() + "\n" + "\nSent from my Android.\n\n"
					+ "Sponsored by http://www.sponsor.example");

			startActivity(emailIntent);
			_handled = true;
			break;

		default:
			_handled = super.onOptionsItemSelected(item);
		}
		return _handled;
	}

	public void downloadData() {
		// Kept in a field so the handler can dismiss it later. Being cancelable, the user can
		// close it with back while the thread keeps running.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage("Loading...");
		dialog.show();
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Runs on the worker thread. Because fromHtml gets an ImageGetter, each img tag is downloaded
	 * synchronously here before s is assigned.
	 */
	public void BuildDisplay() {

		String _html = "";
		_html += "<b>" + _item.getTitle().trim() + "</b><br><br>";
		if (_item.getImage() != null && _item.getImage().length() > 0)
			_html += "<img src='" + _item.getImage() + "' /><br />";

		// Title and description are trimmed, so both must be non-null or this throws on the worker
		// thread.
		_html += "<font face='arial' style='color:#666666'>" + _item.getDescription().trim() + "</font>"
				+ "<br><br>";

		if (_item.getEnclosure() != null && _item.getEnclosure().getUrl() != null

		&& (_item.getEnclosure().getUrl().toLowerCase().indexOf(".jpg") != -1
				|| _item.getEnclosure().getUrl().toLowerCase().indexOf(".gif") != -1 || _item
				.getEnclosure().getUrl().toLowerCase().indexOf(".jpeg") != -1 || _item
				.getEnclosure().getUrl().toLowerCase().indexOf(".png") != -1))
			_html += "<img src='" + _item.getEnclosure().getUrl() + "' /><br/>";

		s = (SpannableStringBuilder) Html.fromHtml(_html, new Html.ImageGetter() {

			public Drawable getDrawable(String source) {
				Drawable d = null;
				try {
					// If the fetch throws, the error is logged and null is returned for that
					// image.
					d = Drawable.createFromStream(imageFetch(source), "src");
					if (d != null) {
						// Each image is drawn 100 px wider and taller than its natural size, so a
						// 200x150 image gets 300x250 bounds.
						d.setBounds(0, 0, d.getIntrinsicWidth() + 100, d.getIntrinsicHeight() + 100);

					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return d;
			}
		}, null);

	}

	/**
	 * Each call pauses the worker thread for 600 ms after opening the stream; an interrupt during
	 * the pause is ignored.
	 */
	public InputStream imageFetch(String source) throws MalformedURLException, IOException {

		URL url = new URL(source);
		InputStream content = (InputStream) url.getContent();

		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
		}

		return content;
	}

	ProgressDialog dialog;
	SpannableStringBuilder s;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread, where dismissing the dialog and setting _c are allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			dialog.dismiss();
			_c.setText(s);

		}

	};

	@Override
	public void run() {
		// Builds the content off the UI thread, then hands it to the handler
		BuildDisplay();
		// The message carries no data; the handler reads the s field that BuildDisplay has just
		// set.
		handler.sendEmptyMessage(0);

	}
}
