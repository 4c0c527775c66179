package com.ixvovel.cdsz.b10.ywcb.data;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler base: a subclass fills entity from the tags it matches in endElement. targetName is
 * the element being read and textValue its collected text, which the subclass trims where it
 * reads it and clears.
 */
public abstract class BaseContentHandler<T> implements ContentHandler {

	protected T entity;
	protected String targetName = null;
	protected String textValue = "";

	public T getEntity() {
		return entity;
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
	public abstract void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException;

	@Override
	public abstract void endElement(String uri, String localName, String qName) throws SAXException;

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		textValue = textValue + new String(ch, start, length);
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

}
