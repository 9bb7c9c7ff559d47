// Stand-in for the station host: the failure to resolve an ord.
package javax.baja.naming;

/** An ord that names nothing. */
public class UnresolvedException extends RuntimeException {

    public UnresolvedException(String msg) {
        super(msg);
    }
}
