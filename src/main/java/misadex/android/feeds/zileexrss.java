/*
 * Downloads an RSS document and maps it into an rssfeed: channel-level title, description and link
 * fill the channel item, and each item element becomes an rssitem appended in document order. Only
 * an HTTP 200 status leads to parsing; any other status returns the feed with just its URL, an
 * empty channel and no items. Text comes from the first child of the first matching element, with
 * null turned into an empty string. Parser, I/O and DOM failures reach the caller unchanged.
 */
package misadex.android.feeds;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import misadex.util.apphelper;

public class zileexrss {
	public static rssfeed Parse(String urlFeed) throws SAXException, ParserConfigurationException, IOException {
		rssfeed feed = new rssfeed(urlFeed);
		try {
			URL url = new URL(feed.getUrl());
			HttpURLConnection huc = (HttpURLConnection)url.openConnection();
			// Reading the status code sends the first request; the body of this response is not
			// read.
			if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// refuse external entities where the parser supports it
				try {
					// A parser that lacks a feature throws here; the catch lets parsing go ahead
					// with its defaults.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
				}
		        DocumentBuilder db = factory.newDocumentBuilder();
		        // Fetches the URL a second time, this time for the document itself.
		        Document doc = db.parse(url.openStream());
		     
		        // Merges adjacent text nodes, so the first child read below holds an element's
		        // full plain text rather than a fragment split across neighbouring text nodes.
		        doc.getDocumentElement().normalize();
		 
		        NodeList itemLst = doc.getElementsByTagName("item"); 
		        NodeList channelTitle = doc.getElementsByTagName("channel");
		       
		        rssitem channel = new rssitem();
		        // With several channel elements, each later one overwrites whichever fields it
		        // provides.
		        for (int i = 0; i < channelTitle.getLength(); i++) {
		        	Node item = channelTitle.item(i);
		        
		        	if (item.getNodeType() == Node.ELEMENT_NODE) {
	        			Element ielem = (Element)item;
		        		// These are searches over all descendants, so item titles and links match
		        		// too; item(0) is the first match in document order, which is the
		        		// channel's own element only when it precedes every other match.
		        		NodeList title = ielem.getElementsByTagName("title");
		        		NodeList link = ielem.getElementsByTagName("link");
		        		NodeList desc = ielem.getElementsByTagName("description");
		        		
		        		if (title.getLength() > 0 && title.item(0).hasChildNodes())
		        			channel.setTitle(apphelper.SafeString(title.item(0).getChildNodes().item(0).getNodeValue()));
		        		
		        		if (desc.getLength() > 0 && desc.item(0).hasChildNodes())
		        			channel.setDescription(apphelper.SafeString(desc.item(0).getChildNodes().item(0).getNodeValue()));
		        	
		        		if (link.getLength() > 0 && link.item(0).hasChildNodes())
		        			channel.setLink(apphelper.SafeString(link.item(0).getChildNodes().item(0).getNodeValue()));
		        	}
		        }
		        feed.setChannel(channel);
		        
		        for (int i = 0; i < itemLst.getLength(); i++) {
		        	Node item = itemLst.item(i);
		        
		        	if (item.getNodeType() == Node.ELEMENT_NODE) {
	        			Element ielem = (Element)item;
		        		NodeList title = ielem.getElementsByTagName("title");
		        		NodeList link = ielem.getElementsByTagName("link");
		        		NodeList desc = ielem.getElementsByTagName("description");
		        		NodeList cat = ielem.getElementsByTagName("category");
		        		NodeList guid = ielem.getElementsByTagName("guid");
		        		NodeList encl = ielem.getElementsByTagName("enclosure");
		        		NodeList pubDate = ielem.getElementsByTagName("pubDate");
		        		NodeList img = ielem.getElementsByTagName("articleImage");
		        			
		        		rssitem itemobj = new rssitem();
		        		
		        		// only the first articleImage is used, and only when its id is "image1"
		        		if (img != null && img.getLength() > 0 && img.item(0).hasAttributes()) {		        			
		        			// getAttribute gives an empty string for a missing id, which fails the
		        			// test; trim lets a padded id such as " image1 " still match.
		        			String att = ((Element)img.item(0)).getAttribute("id").trim();
		        			if (att.equals("image1")) {
		        				itemobj.setImage(((Element)img.item(0)).getAttribute("url"));
		        				
		        			}
		        		}
		        		
		        		if (pubDate != null && pubDate.getLength() > 0 && pubDate.item(0).hasChildNodes())
		        			itemobj.setDate(apphelper.SafeString(pubDate.item(0).getChildNodes().item(0).getNodeValue()));
		        		try {
			        		// An empty title element has no child, so item(0) is null and the
			        		// NullPointerException is caught, leaving the title empty.
			        		if (title != null && title.getLength() > 0)
			        			itemobj.setTitle(apphelper.SafeString(title.item(0).getChildNodes().item(0).getNodeValue()));
		        		}
		        		catch(DOMException exception) {
		        		}
		        		catch(Exception exception) {
		        			
		        		}

		        		try {
		        			if (desc != null && desc.getLength() > 0) 
		        				itemobj.setDescription(apphelper.SafeString(desc.item(0).getChildNodes().item(0).getNodeValue()));
		        		}
		        		catch(DOMException exception) {
		        		}
		        		catch(Exception exception) {
		        			
		        		}
		        		
		        		// Unlike title and description, these fields check for a child first, so
		        		// an empty element just keeps the default.
		        		if (link != null && link.getLength() > 0 && link.item(0).hasChildNodes())
		        			itemobj.setLink(apphelper.SafeString(link.item(0).getChildNodes().item(0).getNodeValue()));
		        		
		        		if (cat != null && cat.getLength() > 0 && cat.item(0).hasChildNodes())
		        			itemobj.setCategory(apphelper.SafeString(cat.item(0).getChildNodes().item(0).getNodeValue()));
		        		
		        		if (guid != null && guid.getLength() > 0 && guid.item(0).hasChildNodes())
		        			itemobj.setGuid(apphelper.SafeString(guid.item(0).getChildNodes().item(0).getNodeValue()));
		        		
		        		// Enclosure url, length and type are kept as the raw attribute strings, empty when
		        		// missing; length is not converted to a number.
		        		if (encl != null && encl.getLength() > 0 && encl.item(0).hasAttributes()) {
		        			String e_url = ((Element)encl.item(0)).getAttribute("url");
		        			String e_length = ((Element)encl.item(0)).getAttribute("length");
		        			String e_type = ((Element)encl.item(0)).getAttribute("type");
		        			rssenclosure enclObj = new rssenclosure(e_url, e_length, e_type);
		        			itemobj.setEnclosure(enclObj);
		        		}
		        		
		        		feed.Add(itemobj);
		        	}
		        }		         				
			}
		}
		catch (SAXException e) {
			// Checked exceptions and DOMException are rethrown unchanged; other runtime exceptions
			// also propagate.
			throw e;
		}
		catch (IOException e) {
			throw e;
		}
		catch (ParserConfigurationException e) {
			throw e;
		}
		catch (DOMException e) {
			throw e;
		}
		// A non-200 status reaches here with only the URL set.
		return feed;
	}	
}
