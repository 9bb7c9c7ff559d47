// Stand-in for the station host: a complex value with no life cycle.
package javax.baja.sys;

/** A complex value made of properties only. */
public abstract class BStruct extends BComplex {
}
