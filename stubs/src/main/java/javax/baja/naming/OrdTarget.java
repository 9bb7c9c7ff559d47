// Stand-in for the station host: what an ord resolved to.
package javax.baja.naming;

import javax.baja.sys.BObject;

/** The result of resolving an ord. */
public final class OrdTarget {

    private final BObject object;

    OrdTarget(BObject object) {
        this.object = object;
    }

    public BObject get() {
        return object;
    }
}
