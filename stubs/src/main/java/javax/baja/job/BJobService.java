// Stand-in for the station host: the job service.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Holds submitted jobs (as children "job1", "job2", ...) and runs each on a thread. */
public class BJobService extends BComponent {

    private int count;

    public BOrd submit(BJob job, Context cx) {
        String name;
        synchronized (this) {
            name = "job" + (++count);
        }
        add(name, job);
        Thread t = new Thread(() -> job.runJob(cx), "job " + name);
        t.setDaemon(true);
        t.start();
        return job.getAbsoluteOrd();
    }

    public static final Type TYPE = Sys.loadType(BJobService.class);
}
