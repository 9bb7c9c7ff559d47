// Stand-in for the station host: a control point.
package javax.baja.control;

import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/** A point: a component whose out property is a value with its status. */
public abstract class BControlPoint extends BComponent implements BIStatusValue {

    public static final Property facets = newProperty(0, BFacets.NULL, null);

    public BFacets getFacets() {
        return (BFacets) get(facets);
    }

    @Override
    public BStatus getStatus() {
        return getStatusValue().getStatus();
    }

    /** The out value written with the point's facets. */
    @Override
    public String toString(Context cx) {
        return getStatusValue().toString(cx == null ? getFacets() : cx);
    }
}
