// Stand-in for the station host: a numeric point.
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Property;

/** A numeric point whose value (and status) can be set. */
public class BNumericPoint extends BControlPoint {

    public static final Property out = newProperty(0, new BStatusNumeric(), null);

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
}
