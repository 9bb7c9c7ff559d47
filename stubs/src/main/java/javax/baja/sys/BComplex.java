// Stand-in for the station host: a value made of properties (components and structs).
package javax.baja.sys;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;

/**
 * Holds its properties: those of its type, each starting at its default (a complex default copied
 * and parented to this instance), and dynamic ones added later. set stores and calls changed.
 */
public abstract class BComplex extends BValue {

    private static final class Entry {
        final Property prop;
        BValue value;

        Entry(Property prop, BValue value) {
            this.prop = prop;
            this.value = value;
        }
    }

    private BComplex parent;
    private String name;
    private Map<String, Entry> entries;

    protected BComplex() {
        Sys.loadType(getClass()); // names the slots of the class
    }

    /** A property of a class; the facets tell how to show it, and nothing is shown here. */
    public static Property newProperty(int flags, BValue def, BFacets facets) {
        // The facets argument is dropped here, so every property made by these overloads carries
        // no facets, while the station host keeps the given facets on the property.
        return new Property(null, flags, def, false);
    }

    public static Property newProperty(int flags, String def, BFacets facets) {
        return newProperty(flags, BString.make(def), facets);
    }

    public static Property newProperty(int flags, boolean def, BFacets facets) {
        return newProperty(flags, BBoolean.make(def), facets);
    }

    public static Property newProperty(int flags, int def, BFacets facets) {
        return newProperty(flags, BInteger.make(def), facets);
    }

    public static Property newProperty(int flags, double def, BFacets facets) {
        return newProperty(flags, BDouble.make(def), facets);
    }

    private synchronized Map<String, Entry> entries() {
        if (entries == null) {
            entries = new LinkedHashMap<>();
            for (Slot s : Sys.loadType(getClass()).getSlots()) {
                if (s instanceof Property) {
                    Property p = (Property) s;
                    BValue v = p.getDefaultValue().newCopy();
                    adopt(v, p.getName());
                    entries.put(p.getName(), new Entry(p, v));
                }
            }
        }
        return entries;
    }

    private void adopt(BValue v, String n) {
        if (v instanceof BComplex) {
            ((BComplex) v).parent = this;
            ((BComplex) v).name = n;
        }
    }

    private Entry entry(String n) {
        Entry e;
        synchronized (this) {
            e = entries().get(n);
        }
        if (e == null)
            throw new IllegalArgumentException("No property " + n + " in " + getType());
        return e;
    }

    /** Makes sure the slots are there to read. */
    public void loadSlots() {
        entries();
    }

    public synchronized Property getProperty(String n) {
        Entry e = entries().get(n);
        return e == null ? null : e.prop;
    }

    public synchronized Property[] getPropertiesArray() {
        List<Property> r = new ArrayList<>();
        for (Entry e : entries().values())
            r.add(e.prop);
        return r.toArray(new Property[0]);
    }

    public BValue get(Property p) {
        return entry(p.getName()).value;
    }

    public synchronized BValue get(String n) {
        Entry e = entries().get(n);
        return e == null ? null : e.value;
    }

    public void set(Property p, BValue v, Context cx) {
        Entry e = entry(p.getName());
        BValue old;
        synchronized (this) {
            old = e.value;
            e.value = v;
            adopt(v, e.prop.getName());
        }
        if (old != v)
            replaced(old, v);
        changed(e.prop, cx);
        if (this instanceof BComponent && parent instanceof BComponent)
            ((BComponent) parent).childChanged((BComponent) this, e.prop, cx);
    }

    public void set(String n, BValue v) {
        set(entry(n).prop, v, null);
    }

    /** Called after a child value is put in place of another (components start and stop here). */
    void replaced(BValue old, BValue now) {
    }

    public String getString(Property p) {
        return ((BSimple) get(p)).encodeToString();
    }

    public void setString(Property p, String v, Context cx) {
        set(p, BString.make(v), cx);
    }

    public boolean getBoolean(Property p) {
        return ((BBoolean) get(p)).getBoolean();
    }

    public void setBoolean(Property p, boolean v, Context cx) {
        set(p, BBoolean.make(v), cx);
    }

    public int getInt(Property p) {
        return ((BInteger) get(p)).getInt();
    }

    public void setInt(Property p, int v, Context cx) {
        set(p, BInteger.make(v), cx);
    }

    public double getDouble(Property p) {
        return ((BDouble) get(p)).getDouble();
    }

    public void setDouble(Property p, double v, Context cx) {
        set(p, BDouble.make(v), cx);
    }

    /** Adds a dynamic property (no flags). */
    public Property add(String n, BValue v) {
        Property p;
        synchronized (this) {
            if (entries().containsKey(n))
                throw new IllegalArgumentException("Duplicate slot " + n + " in " + toPathString());
            p = new Property(n, 0, v, true);
            entries().put(n, new Entry(p, v));
            adopt(v, n);
        }
        replaced(null, v);
        return p;
    }

    public void remove(String n) {
        Entry e;
        synchronized (this) {
            e = entry(n);
            if (!e.prop.isDynamic())
                throw new IllegalArgumentException("Cannot remove frozen slot " + n);
            entries().remove(n);
        }
        replaced(e.value, null);
        if (e.value instanceof BComplex && ((BComplex) e.value).parent == this)
            ((BComplex) e.value).parent = null;
    }

    /** The values of the properties that are instances of the class, as an array of it. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T[] getChildren(Class<T> c) {
        List<Object> r = new ArrayList<>();
        for (Entry e : entries().values())
            if (c.isInstance(e.value))
                r.add(e.value);
        return r.toArray((T[]) Array.newInstance(c, r.size()));
    }

    /** Called after a property was set. */
    public void changed(Property p, Context cx) {
    }

    public BComplex getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName(Context cx) {
        return name == null ? getType().getTypeName() : SlotPath.unescape(name);
    }

    /** The slot path from the root, e.g. "/Services/HistoryService"; "/" for the root. */
    public String toPathString() {
        if (parent == null)
            return "/";
        String p = parent.toPathString();
        return (p.endsWith("/") ? p : p + '/') + name;
    }

    public BOrd getSlotPathOrd() {
        return BOrd.make("slot:" + toPathString());
    }

    public BOrd getAbsoluteOrd() {
        return BOrd.make("station:|slot:" + toPathString());
    }

    /** A copy: a new instance of the class with copies of every property. */
    @Override
    public BValue newCopy() {
        BComplex c;
        try {
            java.lang.reflect.Constructor<? extends BComplex> k = getClass().getDeclaredConstructor();
            k.setAccessible(true);
            c = k.newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot copy " + getType(), ex);
        }
        List<Entry> mine;
        synchronized (this) {
            mine = new ArrayList<>(entries().values());
        }
        for (Entry e : mine) {
            BValue v = e.value.newCopy();
            if (e.prop.isDynamic()) {
                c.add(e.prop.getName(), v);
            } else {
                Entry t = c.entry(e.prop.getName());
                t.value = v;
                c.adopt(v, e.prop.getName());
            }
        }
        return c;
    }

    @Override
    public String toString(Context cx) {
        return getDisplayName(cx);
    }
}
