// Stand-in for the station host: a history record.
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** One record of a history: timestamp, value and status. */
public final class BTrendRecord extends BObject {

    private final BAbsTime timestamp;
    private final BValue value;
    private final BStatus status;

    public BTrendRecord(BAbsTime timestamp, BValue value, BStatus status) {
        this.timestamp = timestamp;
        this.value = value;
        this.status = status;
    }

    public BAbsTime getTimestamp() {
        return timestamp;
    }

    public BValue getValue() {
        return value;
    }

    public BStatus getStatus() {
        return status;
    }

    public static final Type TYPE = Sys.loadType(BTrendRecord.class);
}
