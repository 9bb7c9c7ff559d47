// Stand-in for the station host: an int value.
package javax.baja.sys;

/** An int value. */
public final class BInteger extends BSimple {

    private final int v;

    private BInteger(int v) {
        this.v = v;
    }

    public static BInteger make(int v) {
        return new BInteger(v);
    }

    public int getInt() {
        return v;
    }

    @Override
    public String encodeToString() {
        return String.valueOf(v);
    }

    @Override
    public BObject decodeFromString(String s) {
        return make(Integer.parseInt(s.trim()));
    }
}
