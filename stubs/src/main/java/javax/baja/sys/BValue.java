// Stand-in for the station host: a value that a slot can hold.
package javax.baja.sys;

/** A value a property holds; a complex value is copied for each holder, a simple one shared. */
public abstract class BValue extends BObject {

    public BValue newCopy() {
        return this;
    }
}
