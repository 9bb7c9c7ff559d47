// Stand-in for the station host: a cursor over a table's rows.
package javax.baja.collection;

import javax.baja.sys.BObject;

/** Walks a table's rows: next() moves to the next row, get(column) reads a cell of it. */
public interface TableCursor {

    boolean next();

    BObject get(Column c);
}
