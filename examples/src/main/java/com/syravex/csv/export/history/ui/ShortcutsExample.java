/*
 * Drives a Shortcuts manager column by hand. Two components of a station become the manager's
 * rows. The column's renderer paints one cell into a Graphics whose operations are printed, and a
 * double click on a cell goes to the column, after which the shell's last hyperlink is printed.
 */
package com.syravex.csv.export.history.ui;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * Shortcuts: a manager column painting one icon a link of its row's component, and
 * opening the link under a double click. (In this package: cellDoubleClicked is package-private.)
 */
public class ShortcutsExample
{
  public static void main(String[] args)
  {
    BStation station = new BStation();
    BComponent meters = new BComponent(), trends = new BComponent();
    station.add("Meters", meters);
    station.add("Trends", trends);

    Shortcuts shortcuts = new Shortcuts();
    BWbShell shell = new BWbShell();
    BMgrTable table = new BAbstractManager(shell, new MgrColumn[] { shortcuts }, meters, trends).getModel().getTable();

    TableCellRenderer.Cell cell = new TableCellRenderer.Cell();
    // The cell is filled in by hand rather than taken from the table, with trends as its value and
    // a height of 20.
    cell.value = trends;
    cell.height = 20;
    Graphics g = new Graphics();
    shortcuts.getCellRenderer().paintCell(g, cell);
    System.out.println("painted: " + g.getOperations());

    RectGeom r = table.getCellBounds(1, 0);
    // Column 0 is the only column given to the manager. The click's x lies 10 pixels inside the
    // left edge of that cell in row 1.
    shortcuts.cellDoubleClicked(table, new BMouseEvent(r.x + 10), 1, 0);
    System.out.println("double click on the icon opens: " + shell.getLastHyperlink().getOrd());
  }
}
