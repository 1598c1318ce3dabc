package com.lanmetra.util;

import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML text to a DOM document and a node back to text.
 */
public class XmlUtils {
	private static final String TAG = "XmlUtils";

	/**
	 * Throws on malformed XML or a null string; nothing is caught here.
	 */
	public static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** The node as XML text, without an XML declaration; null when it cannot be written. */
	public static String toXmlString(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Without this, each written node would start with an XML declaration line.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		} catch (Exception ex) {
			Log.e(TAG, "Node not written", ex);
			return null;
		}
	}
}
