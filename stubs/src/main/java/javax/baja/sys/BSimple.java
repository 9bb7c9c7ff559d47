// Stand-in for the station host: an immutable value with a string encoding.
package javax.baja.sys;

/** An immutable value; two simples of one class are equal when their encodings are. */
public abstract class BSimple extends BValue {

    public abstract String encodeToString();

    /** Reads a value of this one's class from its encoding. */
    public BObject decodeFromString(String s) {
        throw new UnsupportedOperationException("no decoding for " + getType());
    }

    @Override
    public String toString(Context cx) {
        return encodeToString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((BSimple) o).encodeToString().equals(encodeToString());
    }

    @Override
    public int hashCode() {
        return encodeToString().hashCode();
    }
}
