/*
 * Holds the text fields of one feed entry, or of a channel, plus an enclosure. Initialize sets
 * every string field to empty rather than null, so getters return empty text until a setter runs.
 */
package misadex.android.feeds;

public class rssitem {
	private String _title;
	private String _link;
	private String _description;
	private String _guid;
	private String _category;
	private String _date;
	private rssenclosure _enclosure;
	private String _image;
	
	public rssitem(){		
		// The default form also builds an empty rssenclosure, so getEnclosure is non-null unless a
		// setter or the full constructor passes null.
		Initialize("", "", "", "", "", new rssenclosure());
	}
	
	public rssitem(String title, String link, String description, String guid, String category, rssenclosure enclosure){
		Initialize(title, link, description, guid, category, enclosure);
	}
	
	private void Initialize(String title, String link, String description, String guid, String category, rssenclosure enclosure){
		_title = title;
		_link = link;
		_description = description;
		_guid = guid;
		_category = category;
		_enclosure = enclosure;
		// Date and image are not constructor arguments; they start empty and change only through
		// their setters.
		_date = "";
		_image = "";
	}


	public void setImage(String img) {
		this._image = img;
	}

	public String getImage() {
		return _image;
	}

	public String getDate() {
		return _date;
	}

	public void setDate(String date) {
		this._date = date;
	}

	public rssenclosure getEnclosure() {
		return _enclosure;
	}

	public void setEnclosure(rssenclosure enclosure) {
		this._enclosure = enclosure;
	}

	public String getCategory() {
		return _category;
	}

	public void setCategory(String category) {
		this._category = category;
	}

	public String getGuid() {
		return _guid;
	}

	public void setGuid(String guid) {
		this._guid = guid;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	public String getLink() {
		return _link;
	}

	public void setLink(String link) {
		this._link = link;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		this._description = description;
	}
}
