// Stand-in for the station host: an enumerated value.
package javax.baja.sys;

/** A value that is one of a range of ordinals, each with a tag. */
public abstract class BEnum extends BSimple {

    public abstract int getOrdinal();

    public abstract String getTag();

    @Override
    public String encodeToString() {
        return getTag();
    }
}
