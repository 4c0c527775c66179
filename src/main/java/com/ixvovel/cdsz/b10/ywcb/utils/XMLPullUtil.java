package com.ixvovel.cdsz.b10.ywcb.utils;

import android.util.Xml;

import com.ixvovel.cdsz.b10.ywcb.bean.User;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the server's short XML replies, e.g.
 * {@code <RESULT><STATUS>1</STATUS><USER><USERID>7</USERID><USERNAME>13800000000</USERNAME>
 * <EMAIL>a@b.cn</EMAIL><USERNICKNAME>书友</USERNICKNAME></USER></RESULT>}. Tags match ignoring case.
 */
public class XMLPullUtil {

	/** The text of the first STATUS element, or null when there is none. */
	public static String getStatus(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = newParser(is);
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("STATUS")) {
				return parser.nextText();
			}
		}
		return null;
	}

	/** The account the reply names, or null when it holds none of the user's fields (only a status). */
	public static User getUser(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParser parser = newParser(is);
		User user = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName().toUpperCase(java.util.Locale.ENGLISH);
			if (name.equals("USERID") || name.equals("USERNAME") || name.equals("EMAIL") || name.equals("USERNICKNAME")) {
				if (user == null) {
					user = new User();
				}
				String text = parser.nextText();
				if (name.equals("USERID")) {
					user.setUSERID(text);
				} else if (name.equals("USERNAME")) {
					user.setUSERNAME(text);
				} else if (name.equals("EMAIL")) {
					user.setEmail(text);
				} else {
					user.setUSERNICKNAME(text);
				}
			}
		}
		return user;
	}

	private static XmlPullParser newParser(InputStream is) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		return parser;
	}
}
