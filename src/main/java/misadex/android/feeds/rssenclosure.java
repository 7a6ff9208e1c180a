/*
 * Holds the URL, length and type strings of one RSS item's enclosure, and only the URL can be read
 * back.
 */
package misadex.android.feeds;

/**
 * An item's enclosure as given by its attributes. The no-argument constructor starts every field
 * as an empty string, so an item without an enclosure answers "".
 */
public class rssenclosure {
	private String _url;
	private String _length;
	private String _type;

	public rssenclosure(){
		this("", "", "");
	}

	public rssenclosure(String url, String length, String type){
		_url = url;
		_length = length;
		_type = type;
	}

	public String getUrl() {
		return _url;
	}
}
