// Stand-in for the station host: the station clock.
package javax.baja.sys;

/** The time now. */
public final class Clock {

    public static BAbsTime time() {
        return BAbsTime.make(millis());
    }

    public static long millis() {
        return System.currentTimeMillis();
    }

    private Clock() {
    }
}
