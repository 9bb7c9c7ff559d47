// Stand-in for the station host: a manager view (workbench; nothing is drawn).
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.workbench.BWbShell;

/** A manager: a table of components under columns, in a shell. */
public class BAbstractManager extends BObject {

    private final BWbShell shell;
    private final MgrColumn[] columns;
    private final MgrModel model;

    public BAbstractManager(BWbShell shell, MgrColumn[] columns, BComponent... rows) {
        this.shell = shell;
        this.columns = columns.clone();
        this.model = new MgrModel(new BMgrTable(this, rows));
        for (MgrColumn c : columns)
            c.manager = this;
    }

    public BWbShell getWbShell() {
        return shell;
    }

    public MgrModel getModel() {
        return model;
    }

    public MgrColumn[] getColumns() {
        return columns.clone();
    }
}
