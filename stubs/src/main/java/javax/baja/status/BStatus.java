// Stand-in for the station host: the status of a value.
package javax.baja.status;

import javax.baja.sys.BBitString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Status bits of a value: written as "{ok}", "{fault}", "{down}" (set bits joined by commas). */
public final class BStatus extends BBitString {

    /** Bit i is named NAMES[i]. */
    private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

    public static final BStatus ok = new BStatus(0);
    public static final BStatus fault = new BStatus(1 << 1);
    public static final BStatus down = new BStatus(1 << 2);

    private final int bits;

    private BStatus(int bits) {
        this.bits = bits;
    }

    @Override
    public int getBits() {
        return bits;
    }

    @Override
    public String[] getBitNames() {
        return NAMES.clone();
    }

    @Override
    public String getEmptyTag() {
        return "ok";
    }

    public boolean isOk() {
        return bits == 0;
    }

    public static final Type TYPE = Sys.loadType(BStatus.class);
}
