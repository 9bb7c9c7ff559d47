// Stand-in for the station host: the history database, in memory.
package javax.baja.history.db;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.history.BHistory;
import javax.baja.history.BHistoryDevice;
import javax.baja.history.BHistoryId;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;

/** The station's histories, by device; the host makes histories and appends their records. */
public class BHistoryDatabase extends BObject {

    private final Map<String, BHistoryDevice> devices = new LinkedHashMap<>();

    /** The history of the id, made (with its device) if it is not there yet. */
    public synchronized BHistory makeHistory(BHistoryId id, Type valueType, BFacets valueFacets) {
        BHistory h = getHistory(id);
        if (h != null)
            return h;
        if (!id.isValid())
            throw new IllegalArgumentException("Not a valid history id: " + id);
        BHistoryDevice d = devices.computeIfAbsent(id.getDeviceName(), BHistoryDevice::new);
        h = new BHistory(id, valueType, valueFacets);
        d.addHistory(h);
        return h;
    }

    public synchronized BHistory getHistory(BHistoryId id) {
        BHistoryDevice d = devices.get(id.getDeviceName());
        return d == null ? null : d.getHistory(id.getHistoryName());
    }

    public boolean exists(BHistoryId id) {
        return getHistory(id) != null;
    }

    public synchronized BHistoryDevice getDevice(String name) {
        return devices.get(name);
    }

    public synchronized BHistoryDevice[] listDevices() {
        return devices.values().toArray(new BHistoryDevice[0]);
    }
}
