// Stand-in for the station host: a mouse event (workbench; nothing is drawn).
package javax.baja.ui.event;

import javax.baja.sys.BObject;

/** A mouse event at an x position. */
public class BMouseEvent extends BObject {

    private final double x;

    public BMouseEvent(double x) {
        this.x = x;
    }

    public double getX() {
        return x;
    }
}
