/*
 * Parses an XML string once into a DOM when constructed and lets callers run XPath queries on it.
 * Parsing never throws: a failure leaves the document null and records which kind of exception
 * occurred, which callers read through getError.
 */
package net.nend.android.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlDocument {

    private Document document;

    /**
     * Stays NONE after a successful parse; at most one failure kind is recorded, since parsing
     * runs only once.
     */
    private XmlParseError error = XmlParseError.NONE;

    public XmlDocument(String source) {
        this.document = parseDocument(source);
    }

    private Document parseDocument(String source) {
        Document document = null;
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        // CDATA sections become text and merge with neighbouring text nodes, so a text lookup
        // finds one node.
        documentBuilderFactory.setCoalescing(true);
        try {
            // Turns off external general and parameter entities; a parser lacking these features
            // throws here, and parsing then goes on with default settings.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support these features
        }
        try {
            DocumentBuilder dbf = documentBuilderFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(source));
            document = dbf.parse(is);
        } catch (ParserConfigurationException e) {
            error = XmlParseError.PARSE_CONFIGURATION_EXCEPTION;
        } catch (SAXException e) {
            error = XmlParseError.SAX_EXCEPTION;
        } catch (IOException e) {
            error = XmlParseError.IO_EXCEPTION;
        }
        return document;
    }

    /**
     * Delegates to XmlSelector, which returns an empty list when nothing matches or the expression
     * is invalid.
     */
    public List<XmlNode> selectNodes (String xpath) {
        return XmlSelector.select(xpath, this.document);
    }

    public XmlParseError getError() {
        return error;
    }
}
