/*
 * Parses an XML stream into a W3C DOM document and reads elements and attributes from it; the
 * lookups take the parsed document or one of its nodes, so parsing comes first.
 */
package com.landatro.javase.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM parsing and lookups.
 */
public class DomUtil {

	/**
	 * Builds a new default factory and builder on each call, so calls share no parser state; a
	 * builder configuration failure is rethrown wrapped in an IOException.
	 */
	public static Document getDocment(InputStream in) throws IOException, SAXException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	/** The first element with the tag, or null. */
	public static Node getNodeByTag(Document document, String tag) {
		return document.getElementsByTagName(tag).item(0);
	}

	/**
	 * Copies the live NodeList into a list in document order; a tag that is absent gives an empty
	 * list, not null.
	 */
	public static List<Node> getNodesByTag(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		List<Node> list = new ArrayList<Node>();
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add(nodes.item(i));
		}
		return list;
	}

	/** The attribute's value, or null when the node or the attribute is missing. */
	public static String getNodeAttrValueFrom(Node node, String attr) {
		NamedNodeMap attrs = node == null ? null : node.getAttributes();
		Node a = attrs == null ? null : attrs.getNamedItem(attr);
		return a == null ? null : a.getNodeValue();
	}
}
