// Stand-in for the station host: an ord, a name that resolves to an object.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistoryService;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/**
 * Queries joined by '|', each "scheme:body", resolved left to right from a base: station: (the
 * station), slot: (a slot path, from the root when it starts with '/'), file: ("^…" under the
 * station home, "!…" under the system home; a bare "^…" or "!…" is a file ord too), history:
 * (the space, "/device", "/device/history"), bql: on a history (a time range of its records).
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
    private String[] getQueries() {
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
            // Only the schemes below are served here. Any other, such as local: or fox: at the
            // head of a remote station ord, ends in UnresolvedException, unlike the host, which
            // resolves them.
            if (scheme.equals("station"))
                cur = station(cur);
            else if (scheme.equals("slot"))
                cur = slot(cur, body);
            else if (scheme.equals("file"))
                cur = file(body);
            else if (scheme.isEmpty() && (q.startsWith("^") || q.startsWith("!")))
                cur = file(q);
            else if (scheme.equals("history"))
                cur = history(body);
            else if (scheme.equals("bql"))
                cur = bql(cur, body);
            else
                throw new UnresolvedException("Unknown ord scheme in " + q);
        }
        return new OrdTarget(cur);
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

    private BObject file(String body) {
        BIFile f = BFileSpace.INSTANCE.findFile(new FilePath(body.isEmpty() ? "^" : body));
        if (f == null)
            throw new UnresolvedException(ord + ": no file " + BFileSpace.INSTANCE.toLocalFile(new FilePath(body)));
        return (BObject) f;
    }

    private BObject history(String body) {
        BHistorySpace space = ((BHistoryService) Sys.getService(BHistoryService.TYPE)).getHistorySpace();
        String p = body.startsWith("/") ? body.substring(1) : body;
        if (p.isEmpty())
            return space;
        int i = p.indexOf('/');
        BHistoryDevice d = space.getDatabase().getDevice(i < 0 ? p : p.substring(0, i));
        BObject r = d == null || i < 0 ? d : d.getHistory(p.substring(i + 1));
        if (r == null)
            throw new UnresolvedException(ord + ": no history " + body);
        return r;
    }

    private static final Pattern SELECT = Pattern.compile("(?is)\\s*select\\s+\\*\\s*(?:where\\s+(.*))?");
    private static final Pattern BOUND = Pattern.compile("(?i)\\s*timestamp\\s*(>=|<=)\\s*AbsTime\\s*'([^']*)'\\s*");

    /** On a history: "select * [where timestamp >= AbsTime '…' [and timestamp <= AbsTime '…']]". */
    private BObject bql(BObject base, String body) {
        // Only "select *" with timestamp bounds on a history is read in this stub. The host's BQL
        // also takes column lists, other conditions and queries over components, and this stub
        // rejects all of those with UnresolvedException.
        if (!(base instanceof BIHistory))
            throw new UnresolvedException(ord + ": bql is served on a history only");
        Matcher m = SELECT.matcher(body);
        if (!m.matches())
            throw new UnresolvedException(ord + ": only select * [where timestamp range] is served");
        BAbsTime start = BAbsTime.NULL, end = BAbsTime.NULL;
        if (m.group(1) != null) {
            for (String cond : m.group(1).split("(?i)\\s+and\\s+")) {
                Matcher b = BOUND.matcher(cond);
                if (!b.matches())
                    throw new UnresolvedException(ord + ": cannot read condition " + cond);
                BAbsTime t = (BAbsTime) BAbsTime.NULL.decodeFromString(b.group(2));
                if (b.group(1).equals(">="))
                    start = t;
                else
                    end = t;
            }
        }
        return (BObject) ((BIHistory) base).timeQuery(start, end);
    }

    @Override
    public String encodeToString() {
        return ord;
    }
}
