// Stand-in for the station host: the station log.
package javax.baja.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/** A named log, written through java.util.logging. */
public final class Log {

    private static final Map<String, Log> LOGS = new ConcurrentHashMap<>();

    private final Logger logger;

    private Log(String name) {
        logger = Logger.getLogger(name);
    }

    public static Log getLog(String name) {
        return LOGS.computeIfAbsent(name, Log::new);
    }

    public void error(String msg) {
        logger.log(Level.SEVERE, msg);
    }

    public void error(String msg, Throwable t) {
        logger.log(Level.SEVERE, msg, t);
    }

    public void message(String msg) {
        logger.log(Level.INFO, msg);
    }
}
