/*
 * Shows the page at the shared Url in an embedded WebView, with a title bar that reports load
 * progress and then shows the shared Title. onCreate sets the custom font and calls downloadData,
 * which posts run to the UI thread. run sets up cookie syncing and the WebView, reads the shared
 * state, picks a WebViewClient by title, and loads either the URL or an inline offline page.
 */
package blii.football.det;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.apache.http.cookie.Cookie;

public class BrowserViewer extends Activity implements Runnable {
	
	AppGlobal _g;
	WebView web;
	TextView _t;
	public static Cookie cookie = null;
	/**
	 * Inline page loaded in place of the URL when isOnline reports no network.
	 */
	final String offlineMessageHtml = "<html><head><title>There is no connection</title></head><body><div style='margin-top:440px;width:180px;margin:auto;font-family:Georgia'>There is no connection</div></body></html>";	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser);
        _t = (TextView) findViewById(R.id.labelTitle);
        Typeface _handtitle = Typeface.createFromAsset(getAssets(), "Fonts/custom.ttf");
        _t.setTypeface(_handtitle);
        downloadData();
        
    }
    
    /**
     * Counts the device as online when an active network exists and is connected or still
     * connecting; a null network info counts as offline.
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
    
    final Activity activity = this;
    
	public void downloadData() {
	     // the WebView is set up and loaded on the UI thread, as its methods require
	     runOnUiThread(this);
	 }	
	
	/**
	 * Receives the empty message sent when a page finishes or the offline page is loaded;
	 * handleMessage takes no action on it.
	 */
	private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
        }		
	};
    
	// Opens every link in an external viewer instead of the embedded WebView
	private WebViewClient MultimediaView() {
		return new WebViewClient () {
			
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(web, url);
		        handler.sendEmptyMessage(0);
		    }
			
		    
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

		    	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	startActivity(browserIntent);
			    // Returning true keeps the WebView from loading the clicked link itself. The first
			    // loadUrl still renders inside the view, because only later navigations reach this
			    // method.
			    return true;
		    }
	};		
};
	
	/**
	 * Leaves shouldOverrideUrlLoading at its default, so clicked links load inside the embedded
	 * view; it only adds the finish signal to the handler.
	 */
	private WebViewClient DefaultView() {
		return new WebViewClient () {
			
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(web, url);
		        handler.sendEmptyMessage(0);
		    }		
	};
}
    
	@Override
	public void run() {
        // createInstance has to run before getInstance, which otherwise has no instance to return.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    
		
        web = (WebView) findViewById(R.id.mainView);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setUseWideViewPort(true);

        web.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                // Progress runs from 0 to 100: at 42 the label reads "Loading... 42%", and at 100
                // it is replaced by the shared Title.
                if(progress == 100)
                {
                    _t.setText(_g.Title);
                }
                else
                    _t.setText("Loading... " + progress + "%");
            }
        });
        
        // Assigned after the chrome client is set; the progress callback reads it only once
        // loading begins, at the end of run.
        _g = (AppGlobal) getApplicationContext();
        
        String url = _g.Url;
        
        // A Title of "Videos" selects the client that hands clicked links to an external viewer;
        // every other title keeps navigation inside the WebView.
        if (_g.Title == "Videos")
        	web.setWebViewClient(MultimediaView());
        else
        	web.setWebViewClient(DefaultView());
        
        // Without a network the offline page is loaded as data instead, and the handler is
        // signalled directly.
        if (isOnline())
            web.loadUrl(url);
           else {
              web.loadData(offlineMessageHtml, "text/html", "utf-8");
              handler.sendEmptyMessage(0);
              
        }
 
		
	}
}
