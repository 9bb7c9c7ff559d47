// Stand-in for the station host: how a time trigger decides when to fire.
package javax.baja.control.trigger;

import javax.baja.sys.BStruct;

/** The way a BTimeTrigger is scheduled. */
public abstract class BTriggerMode extends BStruct {
}
