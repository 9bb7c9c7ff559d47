// Stand-in for the station host: the module a type belongs to.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

/** A module, named from the package of its classes. */
public final class BModule extends BObject {

    /** Package prefix to module name; the CSV module's classes are in "csi3csv". */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("com.syravex.", "csi3csv");
        NAMES.put("javax.baja.", "baja");
        NAMES.put("com.tridium.", "platform");
    }

    private final String name;

    private BModule(String name) {
        this.name = name;
    }

    static BModule of(Class<?> c) {
        String pkg = c.getPackageName();
        for (Map.Entry<String, String> e : NAMES.entrySet())
            if ((pkg + '.').startsWith(e.getKey()))
                return new BModule(e.getValue());
        return new BModule(pkg.substring(pkg.lastIndexOf('.') + 1));
    }

    public String getModuleName() {
        return name;
    }

    @Override
    public String toString(Context cx) {
        return name;
    }
}
