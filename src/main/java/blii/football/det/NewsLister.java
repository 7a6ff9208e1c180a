/*
 * Lists the items of the feed chosen by the shared Selection and Title. onCreate checks
 * connectivity. downloadData then shows a progress dialog and starts a thread whose run calls
 * LoadFeed to parse the feed and decode up to six images, then signals the handler. The handler
 * runs on the UI thread that created it. It dismisses the dialog and either binds the items to an
 * RssAdapter with a tap handler or shows a single error row.
 */
package blii.football.det;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import misadex.android.feeds.rssfeed;
import misadex.android.feeds.rssitem;
import misadex.android.feeds.zileexrss;

public class NewsLister extends Activity implements Runnable {
	
	ProgressDialog dialog;
	private ListView _menu;
	private ArrayList<DisplayItem> _menuItems;
	Typeface _handtitle;
	AppGlobal _g;
	TextView _title;
	RssAdapter adapter;
	Context _this;
	
	/**
	 * Set by LoadFeed on any parse or I/O error; the handler reads it to choose between the feed
	 * and the error row.
	 */
	Boolean failed = false;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lister);
        _menu = (ListView) findViewById(R.id.listNews);
        _handtitle = Typeface.createFromAsset(getAssets(), "Fonts/custom.ttf");
        _menuItems = new ArrayList<DisplayItem>();
        _g = (AppGlobal) getApplicationContext();
        
        _title = (TextView) findViewById(R.id.labelTitle);
        _title.setTypeface(_handtitle);
        _title.setText(_g.Title);
        
        _this = this;
        
        // With no connection only a toast is shown. No dialog or thread starts, so the list stays
        // empty.
        if(isOnline())
        	downloadData();
        else
        	Message("No connection found");
    }
    
    private void Message(String text)
    {
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(_this, text, duration);
        toast.show();    	
    }
    
	private void LoadFeed() {
		// The Selection key becomes the section parameter. Selection "podcast", for instance,
		// sends section=podcast plus the EnclosureToLink flag.
		String url = "http://www.newsapi.example/api/rss?NoHtml=true&app=lions&section=" + _g.Selection;
        if (_g.Selection == "podcast")
        	url = url + "&EnclosureToLink=true";
        
        // These later checks replace the URL entirely: "Schedule" uses the schedule endpoint, and
        // the two video titles use the video endpoint, in both cases without the podcast flag.
        if (_g.Title == "Schedule")
        	url = "http://www.newsapi.example/api/schedules?app=det&name=regular";
        
        if ( _g.Title == "Youtube" || _g.Title =="NHL Video")
        	url = "http://www.newsapi.example/api/youtube?app=lions&section=" + _g.Selection;
        
		try {
			rssfeed chan = zileexrss.Parse(url);
			// count tallies only items whose bitmap decoded, so downloads continue until six
			// images succeed and later items keep a null bitmap. For example, if items 1 and 3
			// have no image, images are tried through item 8.
			int count = 0;
			for (rssitem i : chan.getItems()) {
				Bitmap bm = null;
				// only the first few items with an image get their bitmap loaded
				if (count < 6){
					try {
						// The enclosure URL is preferred over the image field; an empty enclosure
						// falls through to the image.
						if (i.getEnclosure().getUrl().length() > 0)
							bm = BitmapFactory.decodeStream((InputStream) new URL(i.getEnclosure().getUrl()).getContent());
						else if (i.getImage().length() > 0)
							bm = BitmapFactory.decodeStream((InputStream) new URL(i.getImage()).getContent());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bm != null)
					count = count +1;

				// Every item is added whether or not it has a bitmap, with its link stored as the
				// row's value.
				DisplayItem di = new DisplayItem(i.getTitle(),i.getLink(),i,bm);
				_menuItems.add(di);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			failed = true;
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		} catch (SAXParseException e) {
			e.printStackTrace();
			failed = true;
		} catch (SAXException e) {
			failed = true;
		}
		catch (Exception e) {
			failed = true;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (!failed) {

				adapter = new RssAdapter(_this,
						android.R.layout.simple_list_item_1 , _menuItems);

				adapter._custom = _handtitle;
				// These two selections set the adapter's _inHeadlines flag before it is attached
				// to the list.
				if (_g.Selection=="headlines" || _g.Selection=="schedule")
					adapter._inHeadlines = true;
				_menu.setAdapter(adapter);
				_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						DisplayItem i = _menuItems.get(position);

						Intent in = new Intent(NewsLister.this,NewsViewer.class);
						
						// The tapped item and its bitmap go into AppGlobal, from where ImageViewer
						// reads SelectedBitmap.
						_g.Item = i.getItem();
						_g.SelectedBitmap = i.bm;
						
						// podcast entries are played in an external audio player
						if (_g.Title.indexOf("Podcast") !=-1){
							// The enclosure URL becomes the data of a VIEW intent typed audio/mp3,
							// replacing the NewsViewer intent; the shared item has already been
							// set.
							Uri data = Uri.parse(i.getItem().getEnclosure().getUrl());
							in = new Intent(Intent.ACTION_VIEW);
	  						in.setDataAndType(data, "audio/mp3");
						}
						
				        startActivity(in);						
					}
				});

			} else {
				// Replaces whatever was parsed with one row whose value is "-1" and whose item is
				// empty.
				_menuItems.clear();
				_menuItems.add(new DisplayItem("Unable to read these articles","-1",new rssitem()));
				
				adapter = new RssAdapter(_this,android.R.layout.simple_list_item_1,_menuItems);
				_menu.setAdapter(adapter);				
			}
		}		
	};    
    
	public void downloadData() {
		// The dialog is created before the thread starts, so the handler has a dialog to dismiss
		// when its message arrives.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage("Loading...");
		dialog.show();
	     Thread thread = new Thread(this);
	     thread.start();
	 }	  
	
    /**
     * Counts the device as online when an active network exists and is connected or connecting; a
     * null network info counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
        return true;
     }
    return false;
    }
    
	@Override
	public void run() {
        // LoadFeed finishes before sendEmptyMessage, so the list and failed are complete when the
        // handler reads them on the UI thread.
        LoadFeed();
        handler.sendEmptyMessage(0);
	}
}
