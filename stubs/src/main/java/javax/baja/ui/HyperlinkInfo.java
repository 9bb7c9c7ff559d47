// Stand-in for the station host: a request to open an ord (workbench; nothing is drawn).
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BMouseEvent;

/** The ord to open. */
public class HyperlinkInfo {

    private final BOrd ord;

    /** Opens the ord; the event (where the mouse was) is not kept. */
    public HyperlinkInfo(BOrd ord, BMouseEvent event) {
        this.ord = ord;
    }

    public BOrd getOrd() {
        return ord;
    }
}
