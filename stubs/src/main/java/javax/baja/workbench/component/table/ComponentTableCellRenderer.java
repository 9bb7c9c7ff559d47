// Stand-in for the station host: a cell renderer of a component table (workbench; nothing is drawn).
package javax.baja.workbench.component.table;

import javax.baja.ui.table.TableCellRenderer;

/** A renderer for the cells of a component table. */
public abstract class ComponentTableCellRenderer extends TableCellRenderer {
}
