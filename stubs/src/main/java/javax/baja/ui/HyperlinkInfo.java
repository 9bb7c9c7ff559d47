// Stand-in for the station host: a request to open an ord (workbench; nothing is drawn).
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BMouseEvent;

/** The ord to open and the event that asked for it. */
public class HyperlinkInfo {

    private final BOrd ord;
    private final BMouseEvent event;

    public HyperlinkInfo(BOrd ord, BMouseEvent event) {
        this.ord = ord;
        this.event = event;
    }

    public BOrd getOrd() {
        return ord;
    }
}
