/*
 * Wraps one DOM node and offers text, attribute and XPath lookups relative to it; only code in
 * this package can create instances.
 */
package net.nend.android.xml;

import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlNode {

    private Node node;

    XmlNode(Node node) {
        this.node = node;
    }

    public String getText() {
        return node.getTextContent();
    }

    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    /**
     * Returns the direct text of the first match, or null when nothing matches or the expression
     * is invalid.
     */
    public String selectText(String xPath) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        String consequence = null;
        try {
            NodeList nodes = (NodeList) xpath.evaluate(xPath, node, XPathConstants.NODESET);
            if (nodes.getLength() > 0) {
                Node n = nodes.item(0);
                // Converting ./text() to a string yields only the first text child, and an empty
                // string when the match has none.
                consequence = xpath.evaluate("./text()", n);
            }
        } catch (XPathExpressionException e) {}
        return consequence;
    }

    public String getAttribute(String name) {
        String value = null;
        // Returns null when the node has no attributes or lacks the named one.
        if (hasAttributes()) {
            NamedNodeMap attributes = node.getAttributes();
            Node item = attributes.getNamedItem(name);
            if (item != null) {
                value = item.getNodeValue();
            }
        }
        return value;
    }

    /**
     * Relative XPath expressions are resolved against this node, not the document root.
     */
    public List<XmlNode> selectNodes (String xpath) {
        return XmlSelector.select(xpath, this.node);
    }
}
