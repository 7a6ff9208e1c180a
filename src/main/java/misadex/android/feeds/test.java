/*
 * Fetches one feed through zileexrss.Parse and prints each entry's title and image URL, printing
 * the stack trace on any failure.
 */
package misadex.android.feeds;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class test {
	public static void main(String[] args){
		String url = "http://feeds.example/api/rss?app=ufc&section=mmanews";
		try {
			rssfeed chan = zileexrss.Parse(url);
			 // A non-200 response leaves the list empty, so nothing prints.
			 for (rssitem i : chan.getItems()) {
				 System.out.println(i.getTitle());
				 System.out.println(i.getImage());
			 }
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
