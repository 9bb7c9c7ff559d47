// Stand-in for the station host: text with %script% parts filled in from an object.
package javax.baja.util;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;

/**
 * A pattern whose %script% parts are filled in against an object. A script is a dot path of
 * steps: name, displayName, parent, a property name or time() (the time now); the last value is
 * written with the context's facets (timeFormat for times). "%%" is a '%'.
 */
public final class BFormat extends BSimple {

    public static final BFormat DEFAULT = new BFormat("");

    private final String pattern;

    private BFormat(String pattern) {
        this.pattern = pattern;
    }

    public static BFormat make(String pattern) {
        return new BFormat(pattern);
    }

    public static String format(String pattern, BObject obj) {
        return make(pattern).format(obj, null);
    }

    public String format(BObject obj) {
        return format(obj, null);
    }

    public String format(BObject obj, Context cx) {
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            int s = pattern.indexOf('%', i);
            int e = s < 0 ? -1 : pattern.indexOf('%', s + 1);
            if (e < 0) {
                b.append(pattern, i, pattern.length());
                break;
            }
            b.append(pattern, i, s);
            b.append(s + 1 == e ? "%" : eval(pattern.substring(s + 1, e), obj, cx));
            i = e + 1;
        }
        return b.toString();
    }

    private static String eval(String script, BObject obj, Context cx) {
        Object cur = obj;
        for (String step : script.trim().split("\\.")) {
            if (step.equals("time()"))
                cur = Clock.time();
            else if (cur == null)
                return "null";
            else if (cur instanceof BComplex && step.equals("name"))
                cur = ((BComplex) cur).getName();
            else if (cur instanceof BComplex && step.equals("displayName"))
                cur = ((BComplex) cur).getDisplayName(cx);
            else if (cur instanceof BComplex && step.equals("parent"))
                cur = ((BComplex) cur).getParent();
            else if (cur instanceof BComplex && ((BComplex) cur).getProperty(step) != null)
                cur = ((BComplex) cur).get(step);
            else
                throw new IllegalArgumentException("Cannot evaluate " + step + " in %" + script + "%");
        }
        return cur instanceof BObject ? ((BObject) cur).toString(cx) : String.valueOf(cur);
    }

    @Override
    public String encodeToString() {
        return pattern;
    }
}
