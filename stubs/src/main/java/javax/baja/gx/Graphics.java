// Stand-in for the station host: a graphics surface (workbench; nothing is drawn).
package javax.baja.gx;

import java.util.ArrayList;
import java.util.List;

/** A surface that draws nothing: it keeps the list of what was asked of it. */
public class Graphics {

    private final List<String> ops = new ArrayList<>();

    public void drawImage(BImage image, double x, double y) {
        ops.add("image " + image.encodeToString() + " at " + x + "," + y);
    }

    public void fillRect(double x, double y, double w, double h) {
        ops.add("fill " + x + "," + y + " " + w + "x" + h);
    }

    public List<String> getOperations() {
        return new ArrayList<>(ops);
    }
}
