// Stand-in for the station host: a rectangle (workbench; nothing is drawn).
package javax.baja.gx;

/** A rectangle. */
public class RectGeom {

    public double x;
    public double y;
    public double width;
    public double height;

    public RectGeom(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
