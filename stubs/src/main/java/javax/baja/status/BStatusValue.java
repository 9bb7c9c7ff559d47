// Stand-in for the station host: a value with its status.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/** A value with its status; written "value {status}". */
public abstract class BStatusValue extends BStruct implements BIStatus {

    public static final Property status = newProperty(0, BStatus.ok, null);

    @Override
    public BStatus getStatus() {
        return (BStatus) get(status);
    }

    public void setStatus(BStatus s) {
        set(status, s, null);
    }

    /** The value, as a station value. */
    public abstract BValue getValueValue();

    /** The value and its status, the value written with the context's facets. */
    @Override
    public String toString(Context cx) {
        return getValueValue().toString(cx) + ' ' + getStatus().toString(cx);
    }
}
