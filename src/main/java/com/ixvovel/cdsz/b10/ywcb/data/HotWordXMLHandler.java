package com.ixvovel.cdsz.b10.ywcb.data;

import com.ixvovel.cdsz.b10.ywcb.bean.HotWord;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that appends one HotWord to the caller's list per WORD element, whose text is the
 * word.
 */
public class HotWordXMLHandler extends BaseContentHandler<ArrayList<HotWord>> {

	HotWordXMLHandler(ArrayList<HotWord> modelList) {
		entity = modelList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		targetName = localName;
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		targetName = localName;
		textValue = textValue.trim();
		if (targetName.equalsIgnoreCase("WORD")) {
			HotWord word = new HotWord();
			word.mWord = textValue;
			entity.add(word);
		}
		textValue = "";
	}

}
