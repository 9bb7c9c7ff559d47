// Stand-in for the station host: a manager's model (workbench; nothing is drawn).
package javax.baja.workbench.mgr;

/** The model of a manager: its table. */
public class MgrModel {

    private final BMgrTable table;

    MgrModel(BMgrTable table) {
        this.table = table;
    }

    public BMgrTable getTable() {
        return table;
    }
}
