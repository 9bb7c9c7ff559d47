// Stand-in for the station host: an absolute time.
package javax.baja.sys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A point in time (millis since the epoch); NULL is none. */
public final class BAbsTime extends BSimple {

    public static final BAbsTime NULL = new BAbsTime(0);

    private static final String ENCODING = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    private final long millis;

    private BAbsTime(long millis) {
        this.millis = millis;
    }

    public static BAbsTime make(long millis) {
        return millis == 0 ? NULL : new BAbsTime(millis);
    }

    public long getMillis() {
        return millis;
    }

    public boolean isNull() {
        return millis == 0;
    }

    public boolean isBefore(BAbsTime t) {
        return millis < t.millis;
    }

    public boolean isAfter(BAbsTime t) {
        return millis > t.millis;
    }

    /** ISO 8601 with millis and offset, e.g. 2024-05-01T10:00:00.000+02:00; "null" for NULL. */
    @Override
    public String encodeToString() {
        return isNull() ? "null" : new SimpleDateFormat(ENCODING).format(new Date(millis));
    }

    @Override
    public BObject decodeFromString(String s) {
        if (s.equals("null"))
            return NULL;
        try {
            return make(new SimpleDateFormat(ENCODING).parse(s.trim()).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a time: " + s, e);
        }
    }

    /** Written with the context's timeFormat facet (letters as in YYYY-MM-DD HH:mm:ss). */
    @Override
    public String toString(Context cx) {
        if (isNull())
            return "null";
        String f = cx == null || cx.getFacets() == null ? "" : cx.getFacets().gets(BFacets.TIME_FORMAT, "");
        return new SimpleDateFormat(f.isEmpty() ? "yyyy-MM-dd HH:mm:ss z" : javaPattern(f)).format(new Date(millis));
    }

    /** A timeFormat pattern as a SimpleDateFormat one (YYYY to yyyy, DD to dd, Z to z). */
    private static String javaPattern(String timeFormat) {
        return timeFormat.replace('Y', 'y').replace('D', 'd').replace('Z', 'z');
    }

    public static final Type TYPE = Sys.loadType(BAbsTime.class);
}
