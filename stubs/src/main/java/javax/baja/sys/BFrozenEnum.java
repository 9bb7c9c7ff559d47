// Stand-in for the station host: an enum whose range is fixed by its class.
package javax.baja.sys;

/** An enum of a fixed range: each subclass makes its values, ordinal and tag, with the constructor. */
public abstract class BFrozenEnum extends BSimple {

    private final int ordinal;
    private final String tag;

    protected BFrozenEnum(int ordinal, String tag) {
        this.ordinal = ordinal;
        this.tag = tag;
    }

    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public String encodeToString() {
        return tag;
    }
}
