// Stand-in for the station host: an action slot.
package javax.baja.sys;

/** An action: run by invoke, which calls the component's do&lt;Name&gt; method. */
public final class Action extends Slot {

    private final BValue parameter;

    Action(int flags, BValue parameter) {
        super(null, flags);
        this.parameter = parameter;
    }

    public BValue getParameterDefault() {
        return parameter;
    }

    public boolean isAsync() {
        return (flags & Flags.ASYNC) != 0;
    }
}
