/*
 * SAX content handler that turns a stream of IMAGE records into AD objects and appends them to a
 * list the caller passes in. startElement opens a new AD when an IMAGE element begins, and
 * characters collects text into val. endElement stores the trimmed text in the matching field of
 * the current AD or, on the closing IMAGE, adds that AD to the list. Tag names come from localName
 * and are compared ignoring case; the other callbacks do nothing.
 */
package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.AD;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class AdXMLHandler implements ContentHandler{

	private String val = "";						
	private String tagName = null;						
	private AD ctAD;
	private ArrayList<AD> mModelList;						
						
	AdXMLHandler(ArrayList<AD> modelList) {
		mModelList = modelList;
	}
						
	@Override
	public void setDocumentLocator(Locator locator) {
						
	}
						
	@Override
	public void startDocument() throws SAXException {
	}
						
	@Override
	public void endDocument() throws SAXException {
						
	}
						
	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
						
	}
						
	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
						
	}
						
	@Override
	public void startElement( String uri, String localName, String qName, Attributes atts) throws SAXException {
		tagName = localName;					
		if (tagName.toUpperCase(Locale.ENGLISH).equalsIgnoreCase("IMAGE")) {
			ctAD = new AD();
		}
	}

						
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		tagName = localName.toUpperCase(Locale.ENGLISH);					
		// val holds all text since the previous end tag, including whitespace between elements, so
		// trimming leaves only the field's own text.
		val = val.trim();
		if (tagName.equalsIgnoreCase("IMAGE")) {
			mModelList.add(ctAD);
		}else if (tagName.equalsIgnoreCase("id")) {
			ctAD.id = val;						
		}else if (tagName.equalsIgnoreCase("colId")) {
			ctAD.colId = val;						
		}else if (tagName.equalsIgnoreCase("URL")) {
			// URL and seq are stored with a fixed base address placed before the received value.
			ctAD.URL = "http://media.example/" + val.trim();						
		}else if (tagName.equalsIgnoreCase("BOOKID")) {
			ctAD.BOOKID = val;
		}else if (tagName.equalsIgnoreCase("TYPE")) {
			ctAD.TYPE = val;
		}else if (tagName.equalsIgnoreCase("seq")) {
			ctAD.seq = "http://media.example/"+val;
		}else if (tagName.equalsIgnoreCase("colName")) {
			ctAD.colName = val;
		}else if (tagName.equalsIgnoreCase("verId")) {
			ctAD.verId = val;
		}else if (tagName.equalsIgnoreCase("adCode")) {
			ctAD.adCode = val;
		}						
		// val is reset after every end tag, recognised or not, so one element's text never carries
		// into the next field.
		val = "";						
	}

						
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one element's text in several chunks, so the pieces are joined
		// rather than assigned.
		val = val + new String(ch, start, length);					
	}

						
	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
						
	}

						
	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
						
	}

						
	@Override
	public void skippedEntity(String name) throws SAXException {
						
	}
						

}
