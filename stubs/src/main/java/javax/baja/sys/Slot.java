// Stand-in for the station host: a named member of a type (property, action or topic).
package javax.baja.sys;

/** A slot: named after its static field (or given a name when added), with flags and facets. */
public abstract class Slot {

    String name;
    final int flags;
    final BFacets facets;

    Slot(String name, int flags, BFacets facets) {
        this.name = name;
        this.flags = flags;
        this.facets = facets == null ? BFacets.NULL : facets;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    public BFacets getFacets() {
        return facets;
    }

    @Override
    public String toString() {
        return name;
    }
}
