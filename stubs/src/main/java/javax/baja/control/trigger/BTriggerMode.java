// Stand-in for the station host: how a time trigger decides when to fire.
package javax.baja.control.trigger;

import javax.baja.sys.BStruct;

/** The way a BTimeTrigger is scheduled. */
public abstract class BTriggerMode extends BStruct {

    /** Whether the trigger fires by itself; a mode that does not fires only when told. */
    public abstract boolean isScheduled();
}
