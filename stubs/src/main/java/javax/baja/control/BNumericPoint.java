// Stand-in for the station host: a numeric point.
package javax.baja.control;

import javax.baja.status.BIStatusValue;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/** A point whose out property is a number with its status; the value (and status) can be set. */
public class BNumericPoint extends BComponent implements BIStatusValue {

    public static final Property facets = newProperty(0, BFacets.NULL, null);
    public static final Property out = newProperty(0, new BStatusNumeric(), null);

    public BFacets getFacets() {
        return (BFacets) get(facets);
    }

    public BStatusNumeric getOut() {
        return (BStatusNumeric) get(out);
    }

    public void setOut(BStatusNumeric v) {
        set(out, v, null);
    }

    /** Sets the value, with status ok. */
    public void setValue(double v) {
        setOut(new BStatusNumeric(v, BStatus.ok));
    }

    @Override
    public BStatusValue getStatusValue() {
        return getOut();
    }

    @Override
    public BStatus getStatus() {
        return getOut().getStatus();
    }

    /** The out value written with the point's facets. */
    @Override
    public String toString(Context cx) {
        return getOut().toString(cx == null ? getFacets() : cx);
    }
}
