// Stand-in for the station host: the manual trigger mode.
package javax.baja.control.trigger;

/** Manual mode: the trigger fires only when someone calls fireTrigger. */
public final class BManualTriggerMode extends BTriggerMode {

    public static final BManualTriggerMode DEFAULT = new BManualTriggerMode();
}
