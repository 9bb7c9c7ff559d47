// Stand-in for the station host: something that has a status.
package javax.baja.status;

/** Has a status. */
public interface BIStatus {

    BStatus getStatus();
}
