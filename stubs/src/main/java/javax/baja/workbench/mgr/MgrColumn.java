// Stand-in for the station host: a manager column (workbench; nothing is drawn).
package javax.baja.workbench.mgr;

import javax.baja.ui.table.TableCellRenderer;

/** A column of a manager: gives the cell value of a row and the renderer of its cells. */
public abstract class MgrColumn {

    private final String name;
    private final int flags;
    BAbstractManager manager;

    public MgrColumn(String name, int flags) {
        this.name = name;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public int getFlags() {
        return flags;
    }

    public BAbstractManager getManager() {
        return manager;
    }

    public abstract Object get(Object row);

    public abstract TableCellRenderer getCellRenderer();
}
