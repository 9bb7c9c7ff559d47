// Stand-in for the station host: the station log.
package javax.baja.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/** A named log, written through java.util.logging. */
public final class Log {

    private final Logger logger;

    private Log(String name) {
        logger = Logger.getLogger(name);
    }

    public static Log getLog(String name) {
        return new Log(name);
    }

    public void error(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }
}
