/*
 * Checks the shortcut column of a manager table: its cell renderer paints one image for a
 * component value and reports a fixed preferred width, and a double click on a row opens that
 * row's component as a hyperlink only when it lands on the icon. The station, shell and table are
 * built first because the double-click handler is given the table, and the shell is where the last
 * hyperlink is read back.
 */
package com.syravex.csv.export.history.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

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

import org.junit.jupiter.api.Test;

/** One icon a link is painted; a double click on it opens the link, one past it nothing. */
class ShortcutsTest
{
  @Test
  void paintsOneIconALinkAndOpensTheLinkUnderADoubleClick()
  {
    BStation station = new BStation();
    BComponent a = new BComponent(), b = new BComponent();
    station.add("a", a);
    station.add("b", b);
    Shortcuts s = new Shortcuts();
    BWbShell shell = new BWbShell();
    // The column array holds only s, so column 0 is the shortcut column; the test expects row 1 of
    // the table to be b, following the order a, b given here.
    BMgrTable table = new BAbstractManager(shell, new MgrColumn[] { s }, a, b).getModel().getTable();

    TableCellRenderer.Cell cell = new TableCellRenderer.Cell();
    cell.value = b;
    cell.height = 20;
    Graphics g = new Graphics();
    s.getCellRenderer().paintCell(g, cell);
    List<String> ops = g.getOperations();
    // Two operations are expected, with the icon second; the image is checked only through its
    // text form and its position 4 across, 2 down.
    assertEquals(2, ops.size());
    assertTrue(ops.get(1).startsWith("image ") && ops.get(1).endsWith(" at 4.0,2.0"), ops.get(1));
    assertEquals(28, s.getCellRenderer().getPreferredCellWidth(cell));

    RectGeom r = table.getCellBounds(1, 0);
    // An x offset of 30 from the cell's left edge lies past the 28-wide preferred cell, so no link
    // is opened; 10 lies on the icon drawn from x 4, which opens b.
    s.cellDoubleClicked(table, new BMouseEvent(r.x + 30), 1, 0);
    assertNull(shell.getLastHyperlink());
    s.cellDoubleClicked(table, new BMouseEvent(r.x + 10), 1, 0);
    assertEquals(b.getAbsoluteOrd(), shell.getLastHyperlink().getOrd());
  }
}
