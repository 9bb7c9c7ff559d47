// Stand-in for the station host: a history kept in memory.
package javax.baja.history;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/** A history of the database: records appended by the host, kept in time order. */
public class BHistory extends BComponent implements BIHistory {

    private final BHistoryId id;
    private final Type valueType;
    private final BFacets valueFacets;
    /**
     * These records live only in this list in memory, unlike the host's history database, which
     * keeps histories on disk.
     */
    private final List<BTrendRecord> records = new ArrayList<>();

    public BHistory(BHistoryId id, Type valueType, BFacets valueFacets) {
        this.id = id;
        this.valueType = valueType;
        this.valueFacets = valueFacets == null ? BFacets.NULL : valueFacets;
    }

    /** Adds a record, in time order (after those of the same time). */
    public synchronized void append(BAbsTime timestamp, BValue value, BStatus status) {
        int i = records.size();
        while (i > 0 && records.get(i - 1).getTimestamp().isAfter(timestamp))
            i--;
        records.add(i, new BTrendRecord(timestamp, value, status));
    }

    @Override
    public BHistoryId getId() {
        return id;
    }

    @Override
    public Type getRecordType() {
        return BTrendRecord.TYPE;
    }

    @Override
    public synchronized int getRecordCount() {
        return records.size();
    }

    @Override
    public synchronized BAbsTime getFirstTimestamp() {
        return records.isEmpty() ? BAbsTime.NULL : records.get(0).getTimestamp();
    }

    @Override
    public synchronized BAbsTime getLastTimestamp() {
        return records.isEmpty() ? BAbsTime.NULL : records.get(records.size() - 1).getTimestamp();
    }

    @Override
    public synchronized BITable timeQuery(BAbsTime start, BAbsTime end) {
        List<BTrendRecord> r = new ArrayList<>();
        for (BTrendRecord t : records)
            if ((start.isNull() || !t.getTimestamp().isBefore(start)) && (end.isNull() || !t.getTimestamp().isAfter(end)))
                r.add(t);
        return new Table(r);
    }

    /** The records as a table of timestamp, value and status. */
    private final class Table extends BObject implements BITable {

        private final List<BTrendRecord> rows;
        private final ColumnList cols = new ColumnList(
                new Column("timestamp", "Timestamp", BAbsTime.TYPE, null),
                new Column("value", "Value", valueType, valueFacets),
                new Column("status", "Status", BStatus.TYPE, null));

        Table(List<BTrendRecord> rows) {
            this.rows = rows;
        }

        @Override
        public ColumnList getColumns() {
            return cols;
        }

        @Override
        public BFacets getTableFacets() {
            return BFacets.NULL;
        }

        @Override
        public TableCursor cursor() {
            return new TableCursor() {
                private int i = -1;

                @Override
                public boolean next() {
                    return ++i < rows.size();
                }

                @Override
                public BObject get(Column c) {
                    BTrendRecord t = rows.get(i);
                    switch (c.getName()) {
                        case "timestamp": return t.getTimestamp();
                        case "value": return t.getValue();
                        case "status": return t.getStatus();
                        default: throw new IllegalArgumentException("No column " + c.getName());
                    }
                }
            };
        }
    }

    // nav

    @Override
    public BINavNode[] getNavChildren() {
        return new BINavNode[0];
    }

    @Override
    public boolean hasNavChildren() {
        return false;
    }

    @Override
    public BOrd getNavOrd() {
        return BOrd.make("history:" + id.encodeToString());
    }

    @Override
    public BIcon getNavIcon() {
        return BIcon.std("history.png");
    }

    @Override
    public String getNavDisplayName(Context cx) {
        return id.getHistoryDisplayName();
    }

    @Override
    public String toString(Context cx) {
        return id.encodeToString();
    }
}
