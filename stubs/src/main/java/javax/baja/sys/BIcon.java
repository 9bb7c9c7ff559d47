// Stand-in for the station host: an icon, named by its image file(s).
package javax.baja.sys;

/** An icon: the image file name(s) it is drawn from; a badged icon lists both. */
public final class BIcon extends BSimple {

    private final String ords;

    private BIcon(String ords) {
        this.ords = ords;
    }

    public static BIcon std(String name) {
        return new BIcon("module://icons/x16/" + name);
    }

    /** The base icon with a badge over it. */
    public static BIcon make(BIcon base, BIcon badge) {
        return new BIcon(base.ords + "\n" + badge.ords);
    }

    @Override
    public String encodeToString() {
        return ords;
    }
}
