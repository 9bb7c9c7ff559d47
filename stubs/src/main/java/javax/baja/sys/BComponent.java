// Stand-in for the station host: a component: slots, actions, topics, links and the start/stop life cycle.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.baja.util.IFuture;

/**
 * A component of the station. invoke runs an ASYNC action through post (whose default runs it at
 * once) and any other action at once; running an action calls the do&lt;Name&gt; method. fire runs
 * the target action of each link in the station whose source is the fired topic.
 */
public class BComponent extends BComplex {

    private volatile boolean running;

    public static Action newAction(int flags, BValue parameter) {
        return new Action(flags, parameter);
    }

    public static Topic newTopic(int flags, BFacets facets) {
        return new Topic(flags);
    }

    public BIcon getIcon() {
        return BIcon.std("object.png");
    }

    /** Called after a property of a child component was set (hook for the parent). */
    protected void childChanged(BComponent child, Property p, Context cx) {
    }

    // life cycle

    public boolean isRunning() {
        return running;
    }

    /** Starts this component (started() runs with isRunning() true), then its child components. */
    public void start() {
        if (running)
            return;
        running = true;
        try {
            started();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (BComponent k : getChildren(BComponent.class))
            k.start();
    }

    /** Stops the child components, then this one (stopped() runs with isRunning() false). */
    public void stop() {
        if (!running)
            return;
        for (BComponent k : getChildren(BComponent.class))
            k.stop();
        running = false;
        try {
            stopped();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void started() throws Exception {
    }

    public void stopped() throws Exception {
    }

    @Override
    void replaced(BValue old, BValue now) {
        if (old instanceof BComponent)
            ((BComponent) old).stop();
        if (now instanceof BComponent && running)
            ((BComponent) now).start();
    }

    // actions

    public BValue invoke(Action a, BValue arg, Context cx) {
        if (a.isAsync()) {
            post(a, arg, cx);
            return null;
        }
        return doInvoke(a, arg, cx);
    }

    /** Runs an asynchronous action; here at once, on the caller's thread. */
    public IFuture post(Action a, BValue arg, Context cx) {
        doInvoke(a, arg, cx);
        return null;
    }

    /** Runs the action: calls do&lt;Name&gt; with the argument (or its default) and/or context it takes. */
    public BValue doInvoke(Action a, BValue arg, Context cx) {
        loadSlots();
        String n = a.getName();
        Method m = findDo("do" + Character.toUpperCase(n.charAt(0)) + n.substring(1));
        if (m == null)
            throw new IllegalStateException("No method do" + n + " for action " + n + " of " + getType());
        if (arg == null)
            arg = a.getParameterDefault();
        Class<?>[] ps = m.getParameterTypes();
        Object[] args = new Object[ps.length];
        for (int i = 0; i < ps.length; i++)
            args[i] = ps[i] == Context.class ? cx : ps[i].isInstance(arg) ? arg : null;
        try {
            Object r = m.invoke(this, args);
            return r instanceof BValue ? (BValue) r : null;
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            throw new IllegalStateException("Action " + n + " failed", t);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Method findDo(String mn) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(mn) && m.getParameterCount() <= 2 && !m.isBridge()) {
                    m.setAccessible(true);
                    return m;
                }
        return null;
    }

    // topics and links

    /** Runs the target action of every enabled link in this tree whose source is this topic. */
    public void fire(Topic t, BValue event, Context cx) {
        loadSlots();
        BComplex root = this;
        while (root.getParent() != null)
            root = root.getParent();
        List<Object[]> hits = new ArrayList<>();
        collect(root, t.getName(), hits);
        for (Object[] h : hits) {
            BComponent target = (BComponent) h[0];
            String n = ((BLink) h[1]).getTargetSlotName();
            Slot a = Sys.loadType(target.getClass()).getSlot(n); // actions are slots of the class only
            if (!(a instanceof Action))
                throw new IllegalStateException("No action " + n + " in " + target.getType());
            target.invoke((Action) a, event, cx);
        }
    }

    private void collect(BComplex c, String topic, List<Object[]> hits) {
        for (Property p : c.getPropertiesArray()) {
            BValue v = c.get(p);
            if (v instanceof BLink && c instanceof BComponent) {
                BLink l = (BLink) v;
                if (l.isEnabled() && l.getSourceSlotName().equals(topic) && l.source(c) == this)
                    hits.add(new Object[] { c, l });
            } else if (v instanceof BComplex) {
                collect((BComplex) v, topic, hits);
            }
        }
    }
}
