// Stand-in for the station host: a table.
package javax.baja.collection;

import javax.baja.sys.BFacets;

/** Rows of values under columns. */
public interface BITable {

    ColumnList getColumns();

    BFacets getTableFacets();

    TableCursor cursor();
}
