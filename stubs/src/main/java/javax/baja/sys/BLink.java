// Stand-in for the station host: a link from a source slot to a target action.
package javax.baja.sys;

import javax.baja.naming.BOrd;

/**
 * A link held as a property of its target component: when the source (an ord relative to that
 * component) fires the source slot, the target action runs.
 */
public final class BLink extends BSimple {

    private final BOrd sourceOrd;
    private final String sourceSlot;
    private final String targetSlot;
    private final boolean enabled;

    public BLink(BOrd sourceOrd, String sourceSlotName, String targetSlotName, boolean enabled) {
        this.sourceOrd = sourceOrd;
        this.sourceSlot = sourceSlotName;
        this.targetSlot = targetSlotName;
        this.enabled = enabled;
    }

    public String getSourceSlotName() {
        return sourceSlot;
    }

    public String getTargetSlotName() {
        return targetSlot;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The source object, resolved against the component holding the link; null if not found. */
    BObject source(BComplex holder) {
        try {
            return sourceOrd.resolve(holder).get();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String encodeToString() {
        return sourceOrd + "," + sourceSlot + "," + targetSlot + "," + enabled;
    }
}
