/*
 * Row model for the list adapters. It holds a label, a value string, and one of three image
 * sources: an icon URL, a drawable resource id, or a preloaded Bitmap. It also carries an optional
 * feed item and a menu flag. Every constructor sets the drawing id to -1 unless one is passed in.
 */
package blii.football.det;

import android.graphics.Bitmap;

import misadex.android.feeds.rssitem;

public class DisplayItem {
	private String _label;
	private String _val;
	/**
	 * Stays null for the constructors that take no item, so callers of getItem must allow for
	 * null.
	 */
	private rssitem _item;
	/**
	 * An empty string means no icon URL; MenuAdapter checks its length to decide whether to
	 * download.
	 */
	private String _icon;
	private int _drawingId;
	/**
	 * Decoded image passed in by NewsLister; null when no image was loaded for the item.
	 */
	public Bitmap bm;
	private boolean _isMenu;

	public DisplayItem() {
		_label = "";
		_val = "";
		_icon = "";
		setDrawingId(-1);
		_isMenu = false;
	}

	public DisplayItem(String label, String val, String icon) {
		_label = label;
		_val = val;
		_icon = icon;
		setDrawingId(-1);
		_isMenu = false;
	}

	public DisplayItem(String label, String val, rssitem item) {
		_label = label;
		_val = val;
		_icon = "";
		_item = item;
		setDrawingId(-1);
		_isMenu = false;
	}
	
	public DisplayItem(String label, String val, rssitem item, Bitmap b) {
		_label = label;
		_val = val;
		_icon = "";
		_item = item;
		setDrawingId(-1);
		_isMenu = false;
		bm = b;
	}	
	

	/**
	 * For rows backed by a drawable resource; MenuAdapter treats -1 as "use the default icon".
	 */
	public DisplayItem(String label, String val, int drawingId) {
		_label = label;
		_val = val;
		_icon = "";
		setDrawingId(drawingId);
		_isMenu = false;
	}

	public DisplayItem(String label, String val, int drawingId, boolean isMenu) {
		_label = label;
		_val = val;
		_icon = "";
		setDrawingId(drawingId);
		_isMenu = isMenu;
	}

	public rssitem getItem() {
		return _item;
	}

	public void setItem(rssitem item) {
		_item = item;
	}

	public String getLabel() {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getVal() {
		return _val;
	}

	public void setVal(String val) {
		_val = val;
	}

	public void setIcon(String _icon) {
		this._icon = _icon;
	}

	public String getIcon() {
		return _icon;
	}

	public void setDrawingId(int _drawingId) {
		this._drawingId = _drawingId;
	}

	public int getDrawingId() {
		return _drawingId;
	}

	public void setIsMenu(boolean _isMenu) {
		this._isMenu = _isMenu;
	}

	public boolean getIsMenu() {
		return _isMenu;
	}

}
