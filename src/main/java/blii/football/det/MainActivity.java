/*
 * Home screen: four rows of section buttons slide in from alternating sides. Each button records a
 * section key and a title in the shared AppGlobal, then opens the list screen. onCreate creates
 * the CookieSyncManager that onResume and onPause later fetch with getInstance. When the activity
 * is destroyed, the app's cache directory is deleted recursively.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {
	
	Typeface _handtitle;
	AppGlobal _g;
	Button _headlines;
	Button _schedule;
	Button _detNews;
	Button _pride;
	Button _blog;
	Button _gab;
	Button _football;	
	Button _podcast;
	private ListView _menu;
	private ArrayList<DisplayItem> _menuItems;
	LinearLayout _row1;
	LinearLayout _row2;
	LinearLayout _row3;
	LinearLayout _row4;
	
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscroller);
        // Created here because onResume, which follows onCreate, calls
        // CookieSyncManager.getInstance and needs an existing instance.
        CookieSyncManager.createInstance(getApplicationContext());
        _handtitle = Typeface.createFromAsset(getAssets(), "Fonts/custom.ttf");
        _g = (AppGlobal) getApplicationContext();
        // The slide-ins are attached before the first draw, so the rows appear moving in from the
        // sides.
        setRowAnimations();
        setButtons();            
    }

    /**
     * Sets Selection and Title before startActivity because NewsLister reads both in its onCreate,
     * to build the feed URL and its header; Url is left unchanged.
     */
    private void gotoLister(String sec, String title) {
        Intent _i = new Intent(this,NewsLister.class);
        _g.Selection=sec;
        _g.Title = title;
        startActivity(_i);
    }
    
    /**
     * Url has to be set before startActivity, since BrowserViewer reads it when it loads its page.
     */
    private void gotoWeb(String sec, String title, String url) {
    	_g.Url = url;
        Intent _i = new Intent(this,BrowserViewer.class);
        _g.Selection=sec;
        _g.Title = title;
        startActivity(_i);
    }
    private void setButtons() {
        
        // Each button passes a section key and a header title. NewsLister sends the key as the
        // feed's section parameter. NewsLister also matches the keys "headlines", "schedule" and
        // "podcast" and the title "Schedule".
        _headlines = (Button) findViewById(R.id.imgHeadlines);
        _headlines.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("headlines","Headlines");
            }
        });
        
        _schedule = (Button) findViewById(R.id.imgSchedule);
        _schedule.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("schedule","Schedule");
            }
        });  

        _detNews = (Button) findViewById(R.id.imgDetnews);
        _detNews.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("detnews", "Detroit News");
            }
        });
 
        _pride = (Button) findViewById(R.id.imgPride);
        _pride.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("pride", "Pride of Detroit");
            	
            }
        });
        
        // The title contains "Podcast", so NewsLister opens tapped entries in an external audio
        // player. The "podcast" key adds an enclosure flag to the feed request.
        _podcast = (Button) findViewById(R.id.imgPodcast);
        _podcast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("podcast", "Pride of Detroit Podcast");
            }
        });      

        _blog = (Button) findViewById(R.id.imgBlog);
        _blog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("blog", "Lions Blog");
            }
        });     
        
        _football = (Button) findViewById(R.id.imgFootball);
        _football.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("nfl", "Football News");
            }
        });         
        
        _gab = (Button) findViewById(R.id.imgGab);
        _gab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLister("lionsgab","Lions Gab");
            }
        });         
        
    }
    
    /**
     * Alternates the slide direction: rows 1 and 3 enter from the left, rows 2 and 4 from the
     * right.
     */
    private void setRowAnimations(){
        _row1 = (LinearLayout) findViewById(R.id.linearRow1);
        _row2 = (LinearLayout) findViewById(R.id.linearRow2);
        _row3 = (LinearLayout) findViewById(R.id.linearRow3);
        _row4 = (LinearLayout) findViewById(R.id.linearRow4);
        
        _row1.setAnimation(inFromLeftAnimation());
        _row2.setAnimation(inFromRightAnimation());
        _row3.setAnimation(inFromLeftAnimation());
        _row4.setAnimation(inFromRightAnimation());
    }
    
    @Override
	public void onPause() {
        // stopSync here and startSync in onResume bracket the visible period, so cookie syncing
        // pauses while the activity is in the background.
        CookieSyncManager.getInstance().stopSync();
		super.onPause();
		Log.d("feedreader", "onPause called, stop ad calls");
		
	}
    
    @Override
    public void onResume() {
        CookieSyncManager.getInstance().startSync();
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	try{trimCache(this);
		}
catch (Exception e) {e.printStackTrace();}
    }
    
    /**
     * Deletes the app's cache directory together with its contents. Any exception is swallowed, so
     * clearing the cache cannot make onDestroy fail.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            // cache cleanup is best-effort
        }
    }

    /**
     * Works depth-first: each child, file or directory, is deleted before its parent. The first
     * failed deletion stops the walk and returns false, leaving the remaining entries in place.
     * For example, cache/a/b.txt is removed as b.txt, then a, then cache. A plain file skips the
     * loop and is deleted directly.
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
        // Returns File.delete's result, which is false for a directory that still holds entries.
        return dir.delete();
    }    
    
	/**
	 * Moves the view from one parent-width to its left (-1.0) back to its own position over 500
	 * ms, speeding up as it goes.
	 */
	protected Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
	);
	inFromLeft.setDuration(500);
	inFromLeft.setInterpolator(new AccelerateInterpolator());
	return inFromLeft;
	}    
    
	/**
	 * Mirror of inFromLeftAnimation, starting one parent-width to the right (+1.0).
	 */
	protected Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
	);
	inFromRight.setDuration(500);
	inFromRight.setInterpolator(new AccelerateInterpolator());
	return inFromRight;
	}    
    
	/**
	 * Slides the view down from one parent-height above its position, over 1000 ms.
	 */
	private Animation inFromTopAnimation() {
		Animation inFromTop = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,   0.0f
	);
	inFromTop.setDuration(1000);
	inFromTop.setInterpolator(new AccelerateInterpolator());
	return inFromTop;
	}    

	
}
