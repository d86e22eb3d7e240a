/*
 * Wraps the JDK DOM parser: one method parses a stream into a Document, and the other reads the
 * text of a child element, so callers can walk elements by tag.
 */
package com.dramerio.Common;

import com.dramerio.app.MyApplication;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the firm lists and other XML replies into a DOM. getDocument returns null when the
 * stream is not well-formed XML.
 */
public class XMLDOMParser {

    public Document getDocument(InputStream inputStream) {
        Document document = null;
        try {
            // A new default factory on every call; it is not namespace-aware, so tag names match
            // exactly as written, prefixes included.
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            document = builder.parse(inputStream);
        } catch (Exception e) {
            MyApplication.getInstance().trackException(e);
        }
        return document;
    }

    /**
     * Text of the first element named tagName inside item, or "" when there is none.
     */
    public String getValue(Element item, String tagName) {
        // Searches all descendants in document order, so a nested element with the same name also
        // counts; getTextContent joins the text of its whole subtree.
        NodeList nodes = item.getElementsByTagName(tagName);
        if (nodes.getLength() == 0) {
            return "";
        }
        return nodes.item(0).getTextContent();
    }
}
