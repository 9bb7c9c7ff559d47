// Stand-in for the station host: a manager's table (workbench; nothing is drawn).
package javax.baja.workbench.mgr;

import javax.baja.gx.RectGeom;
import javax.baja.sys.BComponent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.workbench.component.table.BComponentTable;

/** The table of a manager; cells are laid out left to right at each renderer's preferred width. */
public class BMgrTable extends BComponentTable {

    private static final double ROW_HEIGHT = 20;

    private final BAbstractManager manager;

    BMgrTable(BAbstractManager manager, BComponent... rows) {
        super(rows);
        this.manager = manager;
    }

    public BAbstractManager getManager() {
        return manager;
    }

    public RectGeom getCellBounds(int row, int col) {
        MgrColumn[] cols = manager.getColumns();
        double x = 0;
        for (int c = 0; c < col; c++)
            x += width(cols[c], row);
        return new RectGeom(x, row * ROW_HEIGHT, width(cols[col], row), ROW_HEIGHT);
    }

    private double width(MgrColumn c, int row) {
        TableCellRenderer.Cell cell = new TableCellRenderer.Cell();
        cell.value = c.get(getComponentAt(row));
        cell.height = ROW_HEIGHT;
        return c.getCellRenderer().getPreferredCellWidth(cell);
    }
}
