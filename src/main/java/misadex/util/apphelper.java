/*
 * Returns the given string, or an empty string in place of null.
 */
package misadex.util;

public class apphelper {
	public static String SafeString(String v){
		if (v == null)		
			return "";
			
			return v;
	}
}
