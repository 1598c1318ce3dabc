/*
 * Each public parse form wraps its input in a SAX InputSource and hands it to the private parse,
 * which builds a new parser for that call and streams its events to the caller's handler.
 */
package com.lanmetra.thechurchapp;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The host's android.util.Xml.parse: Robolectric lacks the native Expat parser it uses, so the
 * JDK's namespace-aware SAX parser drives the same ContentHandler. Registered for every run in
 * robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler contentHandler) throws IOException, SAXException {
		parse(new InputSource(new StringReader(xml)), contentHandler);
	}

	@Implementation
	protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
		parse(new InputSource(in), contentHandler);
	}

	@Implementation
	protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException {
		InputSource source = new InputSource(in);
		// Xml.Encoding constants use underscores where charset names use hyphens, so UTF_8 becomes
		// UTF-8 and US_ASCII becomes US-ASCII.
		source.setEncoding(encoding.name().replace('_', '-'));
		parse(source, contentHandler);
	}

	private static void parse(InputSource source, ContentHandler contentHandler) throws IOException, SAXException {
		try {
			// A new factory is made on every call, so no parser state carries over between parses.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(source);
		} catch (ParserConfigurationException ex) {
			// A configuration failure is rethrown as a SAXException, so callers only see the
			// exceptions that Xml.parse declares.
			throw new SAXException(ex);
		}
	}
}
