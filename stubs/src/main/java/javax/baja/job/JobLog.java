// Stand-in for the station host: a job's log.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

/** The lines a job logs. */
public class JobLog {

    private final List<String> items = new ArrayList<>();

    public synchronized void message(String msg) {
        items.add(msg);
    }

    public synchronized String[] getItems() {
        return items.toArray(new String[0]);
    }

    synchronized void clear() {
        items.clear();
    }
}
