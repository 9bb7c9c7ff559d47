// Stand-in for the station host: the state of a job.
package javax.baja.job;

import javax.baja.sys.BFrozenEnum;

/** unknown, running, canceling, canceled, success, failed. */
public final class BJobState extends BFrozenEnum {

    public static final BJobState unknown = new BJobState(0, "unknown");
    public static final BJobState running = new BJobState(1, "running");
    public static final BJobState canceling = new BJobState(2, "canceling");
    public static final BJobState canceled = new BJobState(3, "canceled");
    public static final BJobState success = new BJobState(4, "success");
    public static final BJobState failed = new BJobState(5, "failed");
    public static final BJobState DEFAULT = unknown;

    private BJobState(int ordinal, String tag) {
        super(ordinal, tag);
    }

    public boolean isComplete() {
        return this == canceled || this == success || this == failed;
    }
}
