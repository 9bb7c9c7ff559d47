// Stand-in for the station host: a node of the navigation tree.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;

/** A node of a navigation tree (history space, devices, histories). */
public interface BINavNode {

    BINavNode[] getNavChildren();

    boolean hasNavChildren();

    BOrd getNavOrd();

    BIcon getNavIcon();

    String getNavDisplayName(Context cx);
}
