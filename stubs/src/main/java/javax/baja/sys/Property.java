// Stand-in for the station host: a property slot.
package javax.baja.sys;

/** A property: a slot holding a value, with the default each new instance starts from. */
public final class Property extends Slot {

    private final BValue def;
    final boolean dynamic;

    Property(String name, int flags, BValue def, boolean dynamic) {
        super(name, flags);
        this.def = def;
        this.dynamic = dynamic;
    }

    public BValue getDefaultValue() {
        return def;
    }

    public boolean isDynamic() {
        return dynamic;
    }
}
