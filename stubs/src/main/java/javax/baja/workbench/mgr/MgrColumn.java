// Stand-in for the station host: a manager column (workbench; nothing is drawn).
package javax.baja.workbench.mgr;

import javax.baja.ui.table.TableCellRenderer;

/** A column of a manager: gives the cell value of a row and the renderer of its cells. */
public abstract class MgrColumn {

    BAbstractManager manager;

    /** A column of that name and flags; nothing is drawn, so neither is kept. */
    public MgrColumn(String name, int flags) {
    }

    public BAbstractManager getManager() {
        return manager;
    }

    public abstract Object get(Object row);

    public abstract TableCellRenderer getCellRenderer();
}
