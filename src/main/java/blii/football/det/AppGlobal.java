/*
 * Holds application-wide state that one activity writes just before starting another, which reads
 * it back to decide what to show.
 */
package blii.football.det;

import android.app.Application;
import android.graphics.Bitmap;

import misadex.android.feeds.rssitem;

public class AppGlobal extends Application {
    public String Url = "";
    public String Selection = "";
    public String Title = "";
    public rssitem Item = new rssitem();
    public Bitmap SelectedBitmap=null;
}
