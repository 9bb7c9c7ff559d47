// Stand-in for the station host: the future of a posted action.
package javax.baja.util;

/** The result of an action that runs later. */
public interface IFuture {
}
