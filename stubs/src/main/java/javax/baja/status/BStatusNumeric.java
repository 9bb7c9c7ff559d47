// Stand-in for the station host: a number with its status.
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** A double with its status. */
public final class BStatusNumeric extends BStatusValue {

    public static final Property value = newProperty(0, 0.0, null);

    public BStatusNumeric() {
    }

    public BStatusNumeric(double v, BStatus s) {
        setValue(v);
        setStatus(s);
    }

    public double getValue() {
        return getDouble(value);
    }

    public void setValue(double v) {
        setDouble(value, v, null);
    }

    @Override
    public BValue getValueValue() {
        return BDouble.make(getValue());
    }
}
