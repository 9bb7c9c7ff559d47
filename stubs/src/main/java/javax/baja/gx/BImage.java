// Stand-in for the station host: an image (workbench; nothing is drawn).
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;

/** An image, named by the icon it is made from. */
public final class BImage extends BSimple {

    private final BIcon icon;

    private BImage(BIcon icon) {
        this.icon = icon;
    }

    public static BImage make(BIcon icon) {
        return new BImage(icon);
    }

    @Override
    public String encodeToString() {
        return icon.encodeToString();
    }
}
