// Stand-in for the station host: a table of components (workbench; nothing is drawn).
package javax.baja.workbench.component.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

/** A table whose rows are components. */
public class BComponentTable extends BObject {

    private final List<BComponent> rows;

    public BComponentTable(BComponent... rows) {
        this.rows = new ArrayList<>(Arrays.asList(rows));
    }

    public BComponent getComponentAt(int row) {
        return rows.get(row);
    }
}
