/*
 * Fills each list row from a DisplayItem: the label, in the custom font when one is set, and an
 * icon. The icon comes from a downloaded URL, the item's drawable id, or a default drawable. A row
 * is inflated from R.layout.entry only when no recycled view is passed in.
 */
package blii.football.det;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<DisplayItem> {

	private ArrayList<DisplayItem> _items;
	/**
	 * Set by the caller after construction; null keeps the layout's own font.
	 */
	public Typeface _custom;

	public MenuAdapter(Context context, int textViewResourceId,
			ArrayList<DisplayItem> items) {
		super(context, textViewResourceId, items);
		this._items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.entry, null);
		}
		DisplayItem i = _items.get(position);
		if (i != null) {
			TextView _l = (TextView) v.findViewById(R.id.textLabel);
			if (_custom != null)
				_l.setTypeface(_custom);
			
			ImageView _ico = (ImageView) v.findViewById(R.id.icon);

			_l.setText(i.getLabel());

			Bitmap bm = null;
			// load the image from the feed, handle thrown exceptions
			Boolean failed = false;
			// A non-empty icon URL takes precedence over the drawing id. The image is fetched and
			// decoded on the calling thread each time the row is bound.
			if (i.getIcon().length() > 0) {
				try {
					bm = BitmapFactory.decodeStream((InputStream) new URL(i.getIcon())
							.getContent());
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// On failure the label shows the exception message instead, and the icon view
					// is left untouched.
					_l.setText(e.getMessage());
					failed = true;
				} catch (IOException e) {
					e.printStackTrace();
					_l.setText(e.getMessage());
					failed = true;
				}
				if (!failed) {
					_ico.setImageBitmap(bm);
				}	

			} else if (i.getDrawingId() == -1)
				_ico.setImageResource(R.drawable.icon);
			else
				_ico.setImageResource(i.getDrawingId());
		}
		return v;
	}

}
