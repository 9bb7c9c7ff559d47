// Stand-in for the station host: a mouse event (workbench; nothing is drawn).
package javax.baja.ui.event;

import javax.baja.sys.BObject;

/** A mouse event at a point, with its click count. */
public class BMouseEvent extends BObject {

    private final double x;
    private final double y;
    private final int clickCount;

    public BMouseEvent(double x, double y, int clickCount) {
        this.x = x;
        this.y = y;
        this.clickCount = clickCount;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getClickCount() {
        return clickCount;
    }
}
