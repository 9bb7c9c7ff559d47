// Stand-in for the station host: the root of every station value.
package javax.baja.sys;

/** Root of the station's object model. */
public abstract class BObject {

    public Type getType() {
        return Sys.loadType(getClass());
    }

    public String toString(Context cx) {
        return getType().getTypeName();
    }

    @Override
    public String toString() {
        return toString(null);
    }
}
