/*
 * Shows the shared Title in the custom font, and the bitmap that the list screen stored in
 * SelectedBitmap when an item was tapped. With no stored bitmap, the image view keeps what its
 * layout defines.
 */
package blii.football.det;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageViewer extends Activity{
	AppGlobal _g;
	Typeface _handtitle;
	TextView _title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image);
        _handtitle = Typeface.createFromAsset(getAssets(), "Fonts/custom.ttf");
        _g = (AppGlobal) getApplicationContext();
        
        _title = (TextView) findViewById(R.id.labelTitle);
        _title.setTypeface(_handtitle);
        _title.setText(_g.Title);
        

        ImageView img = (ImageView)findViewById(R.id.imageContent);
        if(_g.SelectedBitmap != null)
        	img.setImageBitmap(_g.SelectedBitmap);
	
	}
}
