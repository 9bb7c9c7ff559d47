// Stand-in for the station host: the history space (the "history:" ord).
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/** The histories of a database seen as a navigation tree: devices, then their histories. */
public class BHistorySpace extends BObject implements BINavNode {

    private final BHistoryDatabase db;

    public BHistorySpace(BHistoryDatabase db) {
        this.db = db;
    }

    public BHistoryDatabase getDatabase() {
        return db;
    }

    public BHistoryDevice[] listDevices() {
        return db.listDevices();
    }

    @Override
    public BINavNode[] getNavChildren() {
        return listDevices();
    }

    @Override
    public boolean hasNavChildren() {
        return listDevices().length > 0;
    }

    @Override
    public BOrd getNavOrd() {
        return BOrd.make("history:");
    }

    @Override
    public BIcon getNavIcon() {
        return BIcon.std("historyDatabase.png");
    }

    @Override
    public String getNavDisplayName(Context cx) {
        return "history";
    }
}
