// Stand-in for the station host: an action to run on a component.
package javax.baja.util;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/** An action on its target, with its argument and context; run() runs it. */
public class Invocation implements Runnable {

    private final BComponent target;
    private final Action action;
    private final BValue arg;
    private final Context cx;

    public Invocation(BComponent target, Action action, BValue arg, Context cx) {
        this.target = target;
        this.action = action;
        this.arg = arg;
        this.cx = cx;
    }

    @Override
    public void run() {
        target.doInvoke(action, arg, cx);
    }
}
