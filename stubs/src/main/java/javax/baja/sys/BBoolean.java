// Stand-in for the station host: a boolean value.
package javax.baja.sys;

/** true or false. */
public final class BBoolean extends BSimple {

    public static final BBoolean TRUE = new BBoolean(true);
    public static final BBoolean FALSE = new BBoolean(false);

    private final boolean v;

    private BBoolean(boolean v) {
        this.v = v;
    }

    public static BBoolean make(boolean v) {
        return v ? TRUE : FALSE;
    }

    public boolean getBoolean() {
        return v;
    }

    @Override
    public String encodeToString() {
        return String.valueOf(v);
    }
}
