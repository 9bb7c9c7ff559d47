/*
 * Shows a table column of clickable icons for each row's component. The cell renderer lays out the
 * icons from getIcons in a row and asks getLinks how many slots there are. A double-click maps the
 * click's x position back to a slot and opens that slot's ord in the workbench shell. Icon images
 * are computed on the first paint of a component and reused after that.
 */
package com.syravex.csv.export.history.ui;

import java.util.Hashtable;

import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.component.table.ComponentTableCellRenderer;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;

public class Shortcuts extends MgrColumn {

    /////////////////////////////////////////////////////////////////////////
    // Shortcut image generation
    /////////////////////////////////////////////////////////////////////////

    public Object get(Object obj) { return (BComponent)obj; }

    public TableCellRenderer getCellRenderer()
    {
        return renderer;
    }

    void cellDoubleClicked(BMgrTable table, BMouseEvent event, int rowIndex, int colIndex)
    {
        RectGeom r = table.getCellBounds(rowIndex, colIndex);
        BComponent comp = table.getComponentAt(rowIndex);

        BOrd[] ords = getLinks(comp);
        // pick the icon under the mouse from the x offset inside the cell
        int x = (int)(event.getX() - r.x) - IMG_EDGE_PAD;
        // Each slot is IMG_SIZE plus IMG_GAP, so 20 px wide. A click 30 px into the cell gives
        // (30-4)/20 = 1, the second slot. With only one link, that index is past the end and the
        // click is ignored. Integer division rounds toward zero, so clicks in the left pad still
        // pick slot 0.
        int index = x / (IMG_SIZE + IMG_GAP);
        if (index < 0 || index >= ords.length)
            return;

        BOrd ord = ords[index];
        if (ord != null)
        {
            BWbShell shell = table.getManager().getWbShell();
            if (shell != null)
                shell.hyperlink(new HyperlinkInfo(ord, event));
        }

    }

    /**
     * Icons and links are paired by index: icon i is drawn in slot i, and a click there opens
     * ords[i]. The default returns one image and ignores ords.
     */
    protected BImage[] getIcons(BOrd[] ords)
    {
        BIcon icon = BIcon.std("views/propertySheet.png");
        return new BImage[] { BImage.make(icon) };
    }

    protected BOrd[] getLinks(BComponent comp)
    {
        BOrd o = comp.getAbsoluteOrd();
        return new BOrd[] { o };
    }

    private class CellRenderer extends ComponentTableCellRenderer
    {
        private CellRenderer()
        {
        }

        public double getPreferredCellWidth(TableCellRenderer.Cell cell)
        {
            int n = getLinks((BComponent)cell.value).length;
            // With one link, the width is 4 + 20 + 4 = 28 px.
            return IMG_EDGE_PAD + (n * (IMG_SIZE + IMG_GAP)) + IMG_EDGE_PAD;
        }

        public void paintCell(Graphics g, TableCellRenderer.Cell cell)
        {
            paintCellBackground(g, cell);

            // The cache is keyed by the row's component, so later paints skip getLinks and
            // getIcons.
            BImage[] images = (BImage[])table.get(cell.value);
            if (images == null)
            {
                BOrd[] ords = getLinks((BComponent)cell.value);
                images = getIcons(ords);
                table.put(cell.value, images);
            }

            // Icons are centered vertically. A 24 px cell puts them at y = 4.
            for(int i = 0; i < images.length; i++)
                g.drawImage(images[i], IMG_EDGE_PAD + i*(IMG_SIZE + IMG_GAP), (cell.height-IMG_SIZE)/2);
        }

        protected BComponentTable getComponentTable()
        {
            return (BComponentTable)getManager().getModel().getTable();
        }
    }

    public Shortcuts()
    {
        super("Shortcuts", 0);
        initialize();
    }

    private final void initialize()
    {
        renderer = new CellRenderer();
        table    = new Hashtable();
    }

    TableCellRenderer renderer;
    Hashtable table;

    static final int IMG_EDGE_PAD  = 4;
    static final int IMG_GAP       = 4;
    static final int IMG_SIZE      = 16;
}
