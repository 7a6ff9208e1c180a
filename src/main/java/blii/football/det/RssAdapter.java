/*
 * Turns a list of DisplayItem into list rows in one of two layouts. In headline mode a row shows
 * only the label; otherwise it also shows the item's bitmap or a default photo. Callers set
 * _custom and _inHeadlines after construction.
 */
package blii.football.det;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RssAdapter extends ArrayAdapter<DisplayItem> {

	private ArrayList<DisplayItem> _items;
	public Typeface _custom;
	/**
	 * Set it before any rows are drawn, because recycled rows keep the layout they were first
	 * inflated with.
	 */
	public Boolean _inHeadlines=false;
	
	public RssAdapter(Context context, int textViewResourceId,
			ArrayList<DisplayItem> items) {
		super(context, textViewResourceId, items);
		this._items = items;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		TextView _l; ImageView _i;
		if (v == null) {			
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (_inHeadlines)
				v = vi.inflate(R.layout.hitem, null);
			else
				v = vi.inflate(R.layout.list, null);
		}
		DisplayItem i = _items.get(position);
		if (i != null) {
			_l = (TextView) v.findViewById(R.id.textLabel);
			_i = (ImageView) v.findViewById(R.id.textImage);
			if (_custom != null)
				_l.setTypeface(_custom);
			_l.setText(i.getLabel().trim());
			// In headline mode the image view is left untouched.
			if (_inHeadlines == false)
				if (i.bm != null)
					_i.setImageBitmap(i.bm);
				else
					_i.setImageResource(R.drawable.photo);
		}		
		return v;
	}
}
