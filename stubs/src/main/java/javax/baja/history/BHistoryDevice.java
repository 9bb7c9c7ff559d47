// Stand-in for the station host: a device of the history space.
package javax.baja.history;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/** A device of the history space: its histories by name. */
public class BHistoryDevice extends BObject implements BINavNode {

    private final String name;
    private final Map<String, BHistory> histories = new LinkedHashMap<>();

    public BHistoryDevice(String name) {
        this.name = name;
    }

    public synchronized BHistory getHistory(String historyName) {
        return histories.get(historyName);
    }

    public synchronized BHistory[] listHistories() {
        return histories.values().toArray(new BHistory[0]);
    }

    public synchronized void addHistory(BHistory h) {
        histories.put(h.getId().getHistoryName(), h);
    }

    public BOrd getOrdInSpace() {
        return BOrd.make("history:/" + name);
    }

    @Override
    public String getNavDisplayName(Context cx) {
        return SlotPath.unescape(name);
    }

    @Override
    public BINavNode[] getNavChildren() {
        return listHistories();
    }

    @Override
    public synchronized boolean hasNavChildren() {
        return !histories.isEmpty();
    }

    @Override
    public BOrd getNavOrd() {
        return getOrdInSpace();
    }

    @Override
    public BIcon getNavIcon() {
        return BIcon.std("device.png");
    }

    @Override
    public String toString(Context cx) {
        return getNavDisplayName(cx);
    }
}
