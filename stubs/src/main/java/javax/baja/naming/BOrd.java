// Stand-in for the station host: an ord, a name that resolves to an object.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/**
 * Queries joined by '|', each "scheme:body", resolved left to right from a base: station: (the
 * station), slot: (a slot path, from the root when it starts with '/').
 */
public final class BOrd extends BSimple {

    public static final BOrd NULL = new BOrd("null");
    public static final BOrd DEFAULT = NULL;

    private final String ord;

    private BOrd(String ord) {
        this.ord = ord;
    }

    public static BOrd make(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("null") ? NULL : new BOrd(s.trim());
    }

    public boolean isNull() {
        return this == NULL;
    }

    /** The queries, split at each '|' that starts a new "scheme:" query. */
    public String[] getQueries() {
        List<String> r = new ArrayList<>();
        for (String q : ord.split("\\|")) {
            if (!r.isEmpty() && !q.matches("[a-zA-Z]+:.*"))
                r.set(r.size() - 1, r.get(r.size() - 1) + '|' + q);
            else
                r.add(q);
        }
        return r.toArray(new String[0]);
    }

    public OrdTarget resolve() {
        return resolve(null, null);
    }

    public OrdTarget resolve(BObject base) {
        return resolve(base, null);
    }

    public OrdTarget resolve(BObject base, Context cx) {
        if (isNull())
            throw new UnresolvedException("null ord");
        BObject cur = base;
        for (String q : getQueries()) {
            int c = q.indexOf(':');
            String scheme = c < 0 ? "" : q.substring(0, c);
            String body = q.substring(c + 1);
            if (scheme.equals("station"))
                cur = station(cur);
            else if (scheme.equals("slot"))
                cur = slot(cur, body);
            else
                throw new UnresolvedException("Unknown ord scheme in " + q);
        }
        return new OrdTarget(this, cur);
    }

    private static BStation station(BObject base) {
        if (base instanceof BComplex) {
            BComplex r = (BComplex) base;
            while (r.getParent() != null)
                r = r.getParent();
            if (r instanceof BStation)
                return (BStation) r;
        }
        BStation s = BStation.getRunning();
        if (s == null)
            throw new UnresolvedException("No running station");
        return s;
    }

    private BObject slot(BObject base, String path) {
        BComplex c = base instanceof BComplex ? (BComplex) base : station(base);
        if (path.startsWith("/"))
            while (c.getParent() != null)
                c = c.getParent();
        BObject cur = c;
        for (String seg : path.split("/")) {
            if (seg.isEmpty() || seg.equals("."))
                continue;
            if (!(cur instanceof BComplex))
                throw new UnresolvedException(ord + ": " + seg + " is under a simple value");
            BValue v = seg.equals("..") ? ((BComplex) cur).getParent() : ((BComplex) cur).get(seg);
            if (v == null)
                throw new UnresolvedException(ord + ": no slot " + seg);
            cur = v;
        }
        return cur;
    }

    @Override
    public String encodeToString() {
        return ord;
    }

    @Override
    public BObject decodeFromString(String s) {
        return make(s);
    }
}
