// Stand-in for the station host: a table column.
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/** A column: name, display name, value type and facets. */
public class Column {

    private final String name;
    private final String displayName;
    private final Type type;
    private final BFacets facets;

    public Column(String name, String displayName, Type type, BFacets facets) {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.facets = facets == null ? BFacets.NULL : facets;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(Context cx) {
        return displayName;
    }

    public Type getType() {
        return type;
    }

    public BFacets getFacets() {
        return facets;
    }
}
