// Stand-in for the station host: the web service (the JDK's HTTP server).
package javax.baja.web;

import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * While running, serves HTTP on loopback at the httpPort setting (0: a free port; getPort() tells
 * which): GET "/&lt;name&gt;" runs the running BWebServlet of that servlet name in the station (POST gets 405).
 */
public class BWebService extends BComponent {

    public static final Property httpPort = newProperty(0, 0, null);

    private HttpServer server;

    public int getHttpPort() {
        return getInt(httpPort);
    }

    /** The port served on, or -1 when not running. */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    @Override
    public synchronized void started() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), getHttpPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public synchronized void stopped() throws Exception {
        if (server != null)
            server.stop(0);
        server = null;
    }

    private void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath().substring(1);
        String name = p.contains("/") ? p.substring(0, p.indexOf('/')) : p;
        BWebServlet s = find(root(), name);
        WebOp op = new WebOp(x);
        if (s == null) {
            op.getOutputStream().write(("No servlet " + name).getBytes(StandardCharsets.UTF_8));
            op.send(404);
            return;
        }
        try {
            if (x.getRequestMethod().equals("POST")) // servlets here answer GET only
                throw new UnsupportedOperationException("POST");
            s.doGet(op);
            op.send(200);
        } catch (UnsupportedOperationException e) {
            op.send(405);
        } catch (Exception e) {
            e.printStackTrace(new PrintStream(op.getOutputStream(), true, StandardCharsets.UTF_8));
            op.send(500);
        }
    }

    private BComplex root() {
        BComplex r = this;
        while (r.getParent() != null)
            r = r.getParent();
        return r;
    }

    private static BWebServlet find(BComplex c, String name) {
        for (BComponent k : c.getChildren(BComponent.class)) {
            if (k instanceof BWebServlet && k.isRunning() && ((BWebServlet) k).getServletName().equals(name))
                return (BWebServlet) k;
            BWebServlet r = find(k, name);
            if (r != null)
                return r;
        }
        return null;
    }
}
