// Stand-in for the station host: an XML element.
package javax.baja.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element: name, attributes in order, and content (elements and text). */
public class XElem {

    private final String name;
    private final Map<String, String> attrs = new LinkedHashMap<>();
    private final List<Object> content = new ArrayList<>();

    public XElem(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    /** The attribute's value, or def when there is none. */
    public String get(String attr, String def) {
        String v = attrs.get(attr);
        return v == null ? def : v;
    }

    /** Sets (or with null removes) an attribute. */
    public XElem setAttr(String attr, String value) {
        if (value == null)
            attrs.remove(attr);
        else
            attrs.put(attr, value);
        return this;
    }

    public XElem addContent(XElem child) {
        content.add(child);
        return this;
    }

    public XElem addText(String text) {
        content.add(text);
        return this;
    }

    /** The first child element of that name, or null. */
    public XElem elem(String n) {
        for (Object o : content)
            if (o instanceof XElem && ((XElem) o).name.equals(n))
                return (XElem) o;
        return null;
    }

    public XElem[] elems() {
        List<XElem> r = new ArrayList<>();
        for (Object o : content)
            if (o instanceof XElem)
                r.add((XElem) o);
        return r.toArray(new XElem[0]);
    }

    /** The element's own text. */
    public String string() {
        StringBuilder s = new StringBuilder();
        for (Object o : content)
            if (o instanceof String)
                s.append(o);
        return s.toString();
    }

    public void write(XWriter w) {
        w.write('<' + name);
        for (Map.Entry<String, String> a : attrs.entrySet())
            w.write(' ' + a.getKey() + "=\"" + XWriter.escape(a.getValue()) + '"');
        if (content.isEmpty()) {
            w.write("/>\n");
            return;
        }
        w.write('>');
        if (elems().length > 0)
            w.write('\n');
        for (Object o : content) {
            if (o instanceof XElem)
                ((XElem) o).write(w);
            else
                w.write(XWriter.escape((String) o));
        }
        w.write("</" + name + ">\n");
        w.flush();
    }

    @Override
    public String toString() {
        return '<' + name + attrs + '>';
    }
}
