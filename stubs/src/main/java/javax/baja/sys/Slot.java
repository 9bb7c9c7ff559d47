// Stand-in for the station host: a named member of a type (property, action or topic).
package javax.baja.sys;

/** A slot: named after its static field (or given a name when added), with flags. */
public abstract class Slot {

    String name;
    final int flags;

    Slot(String name, int flags) {
        this.name = name;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return name;
    }
}
