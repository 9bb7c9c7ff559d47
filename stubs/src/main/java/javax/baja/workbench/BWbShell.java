// Stand-in for the station host (workbench, nothing drawn): the workbench shell.
package javax.baja.workbench;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.ui.HyperlinkInfo;

/** The shell; hyperlink opens an ord (it becomes the active ord; nothing is shown). */
public class BWbShell extends BObject {

    private final List<BOrd> opened = new ArrayList<>();

    public void hyperlink(HyperlinkInfo info) {
        opened.add(info.getOrd());
    }

    public BOrd getActiveOrd() {
        return opened.isEmpty() ? null : opened.get(opened.size() - 1);
    }
}
