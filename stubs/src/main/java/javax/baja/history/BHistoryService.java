// Stand-in for the station host: the history service.
package javax.baja.history;

import javax.baja.history.db.BHistoryDatabase;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's history service: its database and the history space over it. */
public class BHistoryService extends BComponent {

    private final BHistoryDatabase database = new BHistoryDatabase();
    private final BHistorySpace space = new BHistorySpace(database);

    public BHistoryDatabase getDatabase() {
        return database;
    }

    public BHistorySpace getHistorySpace() {
        return space;
    }

    public static final Type TYPE = Sys.loadType(BHistoryService.class);
}
