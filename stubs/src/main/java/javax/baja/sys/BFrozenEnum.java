// Stand-in for the station host: an enum whose range is fixed by its class.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An enum of a fixed range: each subclass makes its values with the protected constructor. */
public abstract class BFrozenEnum extends BEnum {

    private static final Map<Class<?>, List<BFrozenEnum>> RANGES = new ConcurrentHashMap<>();

    private final int ordinal;
    private String tag;

    /** A value whose tag is the name of the static field of its class that holds it. */
    protected BFrozenEnum(int ordinal) {
        this(ordinal, null);
    }

    protected BFrozenEnum(int ordinal, String tag) {
        this.ordinal = ordinal;
        this.tag = tag;
        RANGES.computeIfAbsent(getClass(), k -> new ArrayList<>()).add(this);
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public synchronized String getTag() {
        if (tag == null)
            for (Field f : getClass().getDeclaredFields())
                try {
                    f.setAccessible(true);
                    if (Modifier.isStatic(f.getModifiers()) && f.get(null) == this)
                        tag = f.getName();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
        return tag;
    }

    /** The values of this enum's range, in the order made. */
    public BFrozenEnum[] getRange() {
        return RANGES.get(getClass()).toArray(new BFrozenEnum[0]);
    }

    @Override
    public BObject decodeFromString(String s) {
        for (BFrozenEnum e : getRange())
            if (e.getTag().equals(s))
                return e;
        throw new IllegalArgumentException("No tag " + s + " in " + getType());
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
