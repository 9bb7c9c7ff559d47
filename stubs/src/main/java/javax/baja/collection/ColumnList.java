// Stand-in for the station host: the columns of a table.
package javax.baja.collection;

/** The columns of a table, in order. */
public class ColumnList {

    private final Column[] cols;

    public ColumnList(Column... cols) {
        this.cols = cols.clone();
    }

    public Column[] list() {
        return cols.clone();
    }
}
