// Stand-in for the station host: what an ord resolved to.
package javax.baja.naming;

import javax.baja.sys.BObject;

/** The result of resolving an ord. */
public final class OrdTarget {

    private final BOrd ord;
    private final BObject object;

    OrdTarget(BOrd ord, BObject object) {
        this.ord = ord;
        this.object = object;
    }

    public BOrd getOrd() {
        return ord;
    }

    public BObject get() {
        return object;
    }
}
