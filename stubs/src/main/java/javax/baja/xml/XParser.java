// Stand-in for the station host: an XML parser.
package javax.baja.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Reads an XML document from a stream into XElems (text that is only blank space is dropped). */
public class XParser {

    private final InputStream in;

    private XParser(InputStream in) {
        this.in = in;
    }

    public static XParser make(InputStream in) {
        return new XParser(in);
    }

    /** The root element; with close, the stream is closed afterwards. */
    public XElem parse(boolean close) throws IOException {
        try {
            return convert(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
        } catch (SAXException | ParserConfigurationException e) {
            throw new IOException("Bad XML: " + e.getMessage(), e);
        } finally {
            if (close)
                in.close();
        }
    }

    private static XElem convert(Element e) {
        XElem x = new XElem(e.getTagName());
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Node a = e.getAttributes().item(i);
            x.setAttr(a.getNodeName(), a.getNodeValue());
        }
        NodeList kids = e.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node k = kids.item(i);
            if (k instanceof Element)
                x.addContent(convert((Element) k));
            else if ((k.getNodeType() == Node.TEXT_NODE || k.getNodeType() == Node.CDATA_SECTION_NODE) && !k.getNodeValue().isBlank())
                x.addText(k.getNodeValue());
        }
        return x;
    }
}
