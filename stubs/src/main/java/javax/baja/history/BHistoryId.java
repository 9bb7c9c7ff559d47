// Stand-in for the station host: a history id.
package javax.baja.history;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BSimple;

/** "/device/history": a history's device and name (escaped as slot names). NULL is no history. */
public final class BHistoryId extends BSimple {

    public static final BHistoryId NULL = new BHistoryId("", "");
    public static final BHistoryId DEFAULT = NULL;

    private final String device;
    private final String name;

    private BHistoryId(String device, String name) {
        this.device = device;
        this.name = name;
    }

    public static BHistoryId make(String deviceName, String historyName) {
        return new BHistoryId(deviceName, historyName);
    }

    /** From "/device/history". */
    public static BHistoryId make(String id) {
        String s = id.startsWith("/") ? id.substring(1) : id;
        int i = s.indexOf('/');
        if (s.isEmpty())
            return NULL;
        if (i <= 0 || i == s.length() - 1)
            throw new IllegalArgumentException("Not a history id: " + id);
        return new BHistoryId(s.substring(0, i), s.substring(i + 1));
    }

    public boolean isValid() {
        return !device.isEmpty() && !name.isEmpty();
    }

    public String getDeviceName() {
        return device;
    }

    public String getHistoryName() {
        return name;
    }

    public String getHistoryDisplayName() {
        return SlotPath.unescape(name);
    }

    @Override
    public String encodeToString() {
        return isValid() ? '/' + device + '/' + name : "";
    }
}
