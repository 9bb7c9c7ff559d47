// Stand-in for the station host: something that has a status value.
package javax.baja.status;

/** Has a value with a status (a point). */
public interface BIStatusValue extends BIStatus {

    BStatusValue getStatusValue();
}
