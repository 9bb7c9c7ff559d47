// Stand-in for the station host: a job.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

/**
 * A piece of work run by the job service: submit puts it under the service and runs the run
 * action (doRun) on a thread of its own. The job ends itself with success() or failed(..).
 */
public abstract class BJob extends BComponent {

    public static final Property jobState = newProperty(Flags.READONLY, BJobState.unknown, null);
    public static final Property progress = newProperty(Flags.READONLY, 0, null);
    public static final Property startTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
    public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
    public static final Action run = newAction(Flags.HIDDEN, null);
    public static final Action cancel = newAction(0, null);

    private final JobLog log = new JobLog();

    public abstract void doRun(Context cx) throws Exception;

    public void doCancel(Context cx) {
        setJobState(BJobState.canceling);
    }

    /** Hands the job to the station's job service; it runs on its own thread. Its ord is returned. */
    public BOrd submit(Context cx) {
        return ((BJobService) Sys.getService(BJobService.TYPE)).submit(this, cx);
    }

    void runJob(Context cx) {
        setJobState(BJobState.running);
        setStartTime(Clock.time());
        try {
            invoke(run, null, cx);
        } catch (Throwable t) {
            failed(t);
        }
    }

    public BJobState getJobState() {
        return (BJobState) get(jobState);
    }

    public void setJobState(BJobState s) {
        set(jobState, s, null);
    }

    public void setProgress(int p) {
        setInt(progress, p, null);
    }

    public void setStartTime(BAbsTime t) {
        set(startTime, t, null);
    }

    public JobLog log() {
        return log;
    }

    public void resetLog() {
        log.clear();
    }

    public void success() {
        set(endTime, Clock.time(), null);
        setJobState(BJobState.success);
    }

    public void failed(Throwable t) {
        log.message("job failed: " + t);
        set(endTime, Clock.time(), null);
        setJobState(BJobState.failed);
    }
}
