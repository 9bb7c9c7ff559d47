// Stand-in for the station host: a set of named bits.
package javax.baja.sys;

/** A set of named bits; written as "{name,name}" ("{ok}" style when none is set). */
public abstract class BBitString extends BSimple {

    public static final Type TYPE = Sys.loadType(BBitString.class);

    public abstract int getBits();

    public abstract String[] getBitNames();

    public abstract String getEmptyTag();

    @Override
    public String encodeToString() {
        StringBuilder s = new StringBuilder();
        String[] n = getBitNames();
        for (int i = 0; i < n.length; i++)
            if ((getBits() & (1 << i)) != 0)
                s.append(s.length() > 0 ? "," : "").append(n[i]);
        return '{' + (s.length() == 0 ? getEmptyTag() : s.toString()) + '}';
    }
}
