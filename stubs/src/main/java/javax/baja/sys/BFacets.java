// Stand-in for the station host: facets: named values that tell how to show or treat a value.
package javax.baja.sys;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** An immutable map of names to values; also serves as the context of a call. */
public final class BFacets extends BSimple implements Context {

    public static final String FIELD_EDITOR = "fieldEditor";
    public static final String UNITS = "units";
    public static final String TIME_FORMAT = "timeFormat";

    public static final BFacets NULL = new BFacets(new LinkedHashMap<>());

    private final Map<String, BObject> map;

    private BFacets(Map<String, BObject> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    public static BFacets make(String name, BObject value) {
        Map<String, BObject> m = new LinkedHashMap<>();
        m.put(name, value);
        return new BFacets(m);
    }

    public static BFacets make(String name, String value) {
        return make(name, BString.make(value));
    }

    /** The two merged; where both have a name, b's value wins. */
    public static BFacets make(BFacets a, BFacets b) {
        Map<String, BObject> m = new LinkedHashMap<>();
        if (a != null)
            m.putAll(a.map);
        if (b != null)
            m.putAll(b.map);
        return new BFacets(m);
    }

    public BObject get(String name) {
        return map.get(name);
    }

    public String gets(String name, String def) {
        BObject v = map.get(name);
        return v == null ? def : v.toString(null);
    }

    @Override
    public BFacets getFacets() {
        return this;
    }

    @Override
    public String encodeToString() {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, BObject> e : map.entrySet())
            s.append(s.length() > 0 ? "|" : "").append(e.getKey()).append('=').append(e.getValue().toString(null));
        return s.toString();
    }
}
