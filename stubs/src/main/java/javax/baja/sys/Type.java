// Stand-in for the station host: a type, with the slots of its class.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The type of a class: its module and its slots (the super type's first). */
public final class Type {

    private final Class<?> cls;
    private final List<Slot> slots;
    private final BModule module;

    Type(Class<?> cls, List<Slot> slots) {
        this.cls = cls;
        this.slots = Collections.unmodifiableList(new ArrayList<>(slots));
        this.module = BModule.of(cls);
    }

    public BModule getModule() {
        return module;
    }

    /** The class name without its leading B. */
    public String getTypeName() {
        String n = cls.getSimpleName();
        return n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
    }

    public boolean is(Type t) {
        return t.cls.isAssignableFrom(cls);
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public Slot getSlot(String name) {
        for (Slot s : slots)
            if (s.getName().equals(name))
                return s;
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Type && ((Type) o).cls == cls;
    }

    @Override
    public int hashCode() {
        return cls.hashCode();
    }

    @Override
    public String toString() {
        return module.getModuleName() + ':' + getTypeName();
    }
}
