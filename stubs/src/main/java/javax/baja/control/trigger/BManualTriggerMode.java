// Stand-in for the station host: the manual trigger mode.
package javax.baja.control.trigger;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Manual mode: the trigger fires only when someone calls fireTrigger. */
public final class BManualTriggerMode extends BTriggerMode {

    public static final BManualTriggerMode DEFAULT = new BManualTriggerMode();

    @Override
    public boolean isScheduled() {
        return false;
    }

    public static final Type TYPE = Sys.loadType(BManualTriggerMode.class);

    @Override
    public Type getType() {
        return TYPE;
    }
}
