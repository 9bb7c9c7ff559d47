// Stand-in for the station host: the status of a value.
package javax.baja.status;

import javax.baja.sys.BBitString;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Status bits of a value: written as "{ok}", "{fault}", "{down,stale}" and so on. */
public final class BStatus extends BBitString {

    public static final int DISABLED = 1;
    public static final int FAULT = 2;
    public static final int DOWN = 4;
    public static final int STALE = 16;
    public static final int NULL = 64;

    private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

    public static final BStatus ok = new BStatus(0);
    public static final BStatus disabled = new BStatus(DISABLED);
    public static final BStatus fault = new BStatus(FAULT);
    public static final BStatus down = new BStatus(DOWN);
    public static final BStatus stale = new BStatus(STALE);

    private final int bits;

    private BStatus(int bits) {
        this.bits = bits;
    }

    public static BStatus make(int bits) {
        return bits == 0 ? ok : new BStatus(bits);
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

    @Override
    public BObject decodeFromString(String s) {
        int b = 0;
        for (String n : s.replace("{", "").replace("}", "").split(","))
            for (int i = 0; i < NAMES.length; i++)
                if (NAMES[i].equals(n.trim()))
                    b |= 1 << i;
        return make(b);
    }

    public static final Type TYPE = Sys.loadType(BStatus.class);
}
