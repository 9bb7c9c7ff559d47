// Stand-in for the station host: a table cell renderer (workbench; nothing is drawn).
package javax.baja.ui.table;

import javax.baja.gx.Graphics;

/** Paints the cells of a table. */
public abstract class TableCellRenderer {

    /** A cell being painted: its value and bounds. */
    public static class Cell {
        public Object value;
        public double x;
        public double y;
        public double width;
        public double height;
    }

    public abstract double getPreferredCellWidth(Cell cell);

    public abstract void paintCell(Graphics g, Cell cell);

    public void paintCellBackground(Graphics g, Cell cell) {
        g.fillRect(cell.x, cell.y, cell.width, cell.height);
    }
}
