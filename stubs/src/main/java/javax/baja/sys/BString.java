// Stand-in for the station host: a string value.
package javax.baja.sys;

/** A string value. */
public final class BString extends BSimple {

    private final String v;

    private BString(String v) {
        this.v = v;
    }

    public static BString make(String v) {
        return new BString(v);
    }

    @Override
    public String encodeToString() {
        return v;
    }

    @Override
    public BObject decodeFromString(String s) {
        return make(s);
    }
}
