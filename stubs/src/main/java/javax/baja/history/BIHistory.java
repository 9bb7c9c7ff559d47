// Stand-in for the station host: a history.
package javax.baja.history;

import javax.baja.collection.BITable;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Type;

/** A history: records of timestamp, value and status, in time order. */
public interface BIHistory extends BINavNode {

    void loadSlots();

    BHistoryId getId();

    Type getRecordType();

    int getRecordCount();

    BAbsTime getFirstTimestamp();

    BAbsTime getLastTimestamp();

    /** The records with start &lt;= timestamp &lt;= end (a NULL bound is open), as a table. */
    BITable timeQuery(BAbsTime start, BAbsTime end);
}
