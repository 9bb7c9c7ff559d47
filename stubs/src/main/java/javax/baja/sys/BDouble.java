// Stand-in for the station host: a double value.
package javax.baja.sys;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** A double value; written with the "precision" facet's decimals when there is one. */
public final class BDouble extends BSimple {

    public static final BDouble DEFAULT = new BDouble(0);

    private final double v;

    private BDouble(double v) {
        this.v = v;
    }

    public static BDouble make(double v) {
        return new BDouble(v);
    }

    public double getDouble() {
        return v;
    }

    @Override
    public String toString(Context cx) {
        BFacets f = cx == null ? null : cx.getFacets();
        BObject p = f == null ? null : f.get("precision");
        if (p instanceof BInteger && !Double.isNaN(v) && !Double.isInfinite(v))
            return BigDecimal.valueOf(v).setScale(((BInteger) p).getInt(), RoundingMode.HALF_UP).toPlainString();
        return encodeToString();
    }

    @Override
    public String encodeToString() {
        return String.valueOf(v);
    }
}
