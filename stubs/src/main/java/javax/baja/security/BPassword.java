// Stand-in for the station host: a password value.
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Context;

/** A password: kept as given (the stand-in has no security), shown masked. */
public final class BPassword extends BSimple {

    private final String value;

    private BPassword(String value) {
        this.value = value;
    }

    public static BPassword make(String value) {
        return new BPassword(value);
    }

    public String getString() {
        return value;
    }

    @Override
    public String encodeToString() {
        return value;
    }

    @Override
    public String toString(Context cx) {
        return "*".repeat(value.length());
    }
}
