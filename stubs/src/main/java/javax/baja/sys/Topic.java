// Stand-in for the station host: a topic slot.
package javax.baja.sys;

/** A topic: an event a component fires; links whose source is it run their target action. */
public final class Topic extends Slot {

    Topic(int flags) {
        super(null, flags);
    }
}
