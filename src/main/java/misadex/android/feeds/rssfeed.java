/*
 * Holds one parsed feed: its source URL, a channel item for feed-level fields, and entries in
 * insertion order. Both constructors go through Initialize, so channel and list start non-null;
 * getItems hands out the live list.
 */
package misadex.android.feeds;

import java.util.ArrayList;

public class rssfeed {
	private String _url;
	private rssitem _channel;
	private ArrayList<rssitem> _items;
	
	public rssfeed(){
		Initialize("");
	}
	
	public rssfeed(String url) {
		Initialize(url);
	}
	
	private void Initialize(String url){
		_url = url;
		_channel = new rssitem();
		_items = new ArrayList<rssitem>();
	}
	
	public void Add(rssitem item){
		_items.add(item);
	}

	public rssitem getChannel() {
		return _channel;
	}

	public void setChannel(rssitem channel) {
		this._channel = channel;
	}

	public ArrayList<rssitem> getItems() {
		return _items;
	}

	public void setUrl(String url) {
		this._url = url;
	}

	public String getUrl() {
		return _url;
	}
}
