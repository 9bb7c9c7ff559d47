// Stand-in for the station host: the workbench shell (workbench; nothing is drawn).
package javax.baja.workbench;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.ui.HyperlinkInfo;

/** The shell; hyperlink opens an ord (it becomes the active ord; nothing is shown). */
public class BWbShell extends BObject {

    private final List<HyperlinkInfo> opened = new ArrayList<>();

    public void hyperlink(HyperlinkInfo info) {
        opened.add(info);
    }

    /** The last hyperlink opened, or null. */
    public HyperlinkInfo getLastHyperlink() {
        return opened.isEmpty() ? null : opened.get(opened.size() - 1);
    }
}
