// Stand-in for the station host: types and services.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Loads types from classes and finds services in the running station. */
public final class Sys {

    private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<>();

    /**
     * The type of a class: the super type's slots, then the class's static Property, Action and
     * Topic fields, each named by its field (a field hides a super slot of the same name).
     */
    public static Type loadType(Class<?> c) {
        Type t = TYPES.get(c);
        if (t != null)
            return t;
        Class<?> sc = c.getSuperclass();
        Type sup = sc != null && BObject.class.isAssignableFrom(sc) ? loadType(sc) : null;
        List<Slot> slots = sup == null ? new ArrayList<>() : new ArrayList<>(sup.getSlots());
        boolean complete = true;
        for (Field f : c.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType()))
                continue;
            Slot s;
            try {
                f.setAccessible(true);
                s = (Slot) f.get(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (s == null) { // the class is still initialising: load again later
                complete = false;
                continue;
            }
            if (s.name == null)
                s.name = f.getName();
            int i = 0;
            while (i < slots.size() && !slots.get(i).getName().equals(s.getName()))
                i++;
            if (i < slots.size())
                slots.set(i, s);
            else
                slots.add(s);
        }
        t = new Type(c, slots);
        if (complete)
            TYPES.put(c, t);
        return t;
    }

    /** The first component of the running station whose type is the given one. */
    public static BComponent getService(Type type) {
        BStation station = BStation.getRunning();
        BComponent s = station == null ? null : find(station, type);
        if (s == null)
            throw new IllegalStateException("Service not found: " + type);
        return s;
    }

    private static BComponent find(BComponent c, Type type) {
        for (BComponent k : c.getChildren(BComponent.class)) {
            if (k.getType().is(type))
                return k;
            BComponent r = find(k, type);
            if (r != null)
                return r;
        }
        return null;
    }

    private Sys() {
    }
}
