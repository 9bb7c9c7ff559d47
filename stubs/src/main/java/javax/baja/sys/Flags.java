// Stand-in for the station host: slot flags.
package javax.baja.sys;

/** Slot flag bits. */
public final class Flags {

    public static final int READONLY = 1;
    public static final int TRANSIENT = 2;
    public static final int HIDDEN = 4;
    public static final int ASYNC = 16;
    public static final int USER_DEFINED_1 = 0x10000;

    /** Whether the slot has the user-defined-1 flag (a slot's flags are the same in every instance). */
    public static boolean isUserDefined1(BComplex c, Slot s) {
        return (s.getFlags() & USER_DEFINED_1) != 0;
    }

    private Flags() {
    }
}
