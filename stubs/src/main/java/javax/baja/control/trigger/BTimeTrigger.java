// Stand-in for the station host: a time trigger.
package javax.baja.control.trigger;

import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Topic;

/**
 * A trigger with a mode; fireTrigger fires its fireTrigger topic, so linked actions run (a link
 * "slot:&lt;trigger&gt;" / "fireTrigger" in the trigger's parent). Only manual mode exists here: it
 * fires only when told.
 */
public class BTimeTrigger extends BComponent {

    public static final Property triggerMode = newProperty(0, BManualTriggerMode.DEFAULT, null);
    public static final Topic fireTrigger = newTopic(0, null);

    public BTimeTrigger() {
    }

    public BTimeTrigger(BTriggerMode mode) {
        set(triggerMode, mode, null);
    }

    /** Fires the trigger now. */
    public void fireTrigger() {
        fire(fireTrigger, Clock.time(), null);
    }
}
