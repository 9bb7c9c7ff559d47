// Stand-in for the station host: an enum whose range is fixed by its class.
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** An enum of a fixed range: each subclass makes its values, ordinal and tag, with the constructor. */
public abstract class BFrozenEnum extends BSimple {

    private static final Map<Class<?>, List<BFrozenEnum>> RANGES = new ConcurrentHashMap<>();

    private final int ordinal;
    private final String tag;

    protected BFrozenEnum(int ordinal, String tag) {
        this.ordinal = ordinal;
        this.tag = tag;
        RANGES.computeIfAbsent(getClass(), k -> new ArrayList<>()).add(this);
    }

    public int getOrdinal() {
        return ordinal;
    }

    @Override
    public String encodeToString() {
        return tag;
    }

    @Override
    public BObject decodeFromString(String s) {
        for (BFrozenEnum e : RANGES.get(getClass()))
            if (e.tag.equals(s))
                return e;
        throw new IllegalArgumentException("No tag " + s + " in " + getType());
    }
}
