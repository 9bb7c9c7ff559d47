// Stand-in for the station host: a servlet of the station's web service.
package javax.baja.web;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/** A component served by the web service at "/&lt;servletName&gt;" while it runs. */
public class BWebServlet extends BComponent {

    public static final Property servletName = newProperty(0, "", null);

    public String getServletName() {
        return getString(servletName);
    }

    public void setServletName(String n) {
        setString(servletName, n, null);
    }

    /** Answers a GET; a servlet that serves none leaves this, and the request gets 405. */
    public void doGet(WebOp op) throws Exception {
        throw new UnsupportedOperationException("GET");
    }
}
