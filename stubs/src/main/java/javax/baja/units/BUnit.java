// Stand-in for the station host: a unit of measure.
package javax.baja.units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BSimple;

/** A unit, by name, with its symbol; NULL is none. */
public final class BUnit extends BSimple {

    private static final Map<String, BUnit> UNITS = new ConcurrentHashMap<>();

    public static final BUnit NULL = new BUnit("null", "");

    static {
        String[] known = { "millisecond", "ms", "second", "s", "minute", "min", "hour", "h", "day", "d", "percent", "%" };
        for (int i = 0; i < known.length; i += 2)
            UNITS.put(known[i], new BUnit(known[i], known[i + 1]));
        UNITS.put("null", NULL);
    }

    private final String name;
    private final String symbol;

    private BUnit(String name, String symbol) {
        this.name = name;
        this.symbol = symbol;
    }

    /** The unit of that name; an unknown name is an IllegalArgumentException. */
    public static BUnit getUnit(String name) {
        BUnit u = UNITS.get(name);
        if (u == null)
            throw new IllegalArgumentException("Unknown unit: " + name);
        return u;
    }

    @Override
    public String encodeToString() {
        return name;
    }

    @Override
    public String toString(javax.baja.sys.Context cx) {
        return symbol;
    }
}
