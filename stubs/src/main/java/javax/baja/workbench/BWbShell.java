// Stand-in for the station host: the workbench shell (workbench; nothing is drawn).
package javax.baja.workbench;

import javax.baja.sys.BObject;
import javax.baja.ui.HyperlinkInfo;

/** The shell; hyperlink opens an ord (it becomes the active ord; nothing is shown). */
public class BWbShell extends BObject {

    private HyperlinkInfo last;

    public void hyperlink(HyperlinkInfo info) {
        last = info;
    }

    /** The last hyperlink opened, or null. */
    public HyperlinkInfo getLastHyperlink() {
        return last;
    }
}
