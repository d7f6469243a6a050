/*
 * Runs an XPath expression against a document or node and wraps every matched node as an XmlNode.
 */
package net.nend.android.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;

class XmlSelector {

    static List<XmlNode> select(String xPath, Object context) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        List<XmlNode> impressionPixelUrlNodes = new ArrayList<>();
        try {
            // An invalid expression is swallowed and yields an empty list, so this method never
            // returns null.
            NodeList nodes = (NodeList) xpath.evaluate(xPath, context, XPathConstants.NODESET);
            int length = nodes.getLength();
            for (int i = 0; i < length; i++) {
                impressionPixelUrlNodes.add(new XmlNode(nodes.item(i)));
            }
        } catch (XPathExpressionException e) {
        }

        return impressionPixelUrlNodes;
    }
}
