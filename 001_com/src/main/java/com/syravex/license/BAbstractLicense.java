/*
 * A base Niagara component for per-module licenses. On start it loads stored license data through
 * LicenseMgr, then builds a product code from the host id, the module name and the option values
 * and writes it to productCode. Options are the properties that carry the user-defined-1 flag.
 * While running, a change to the license key or to an option stores the license again through
 * LicenseMgr.updateLicense, and an option change also rebuilds the code first. The starting flag
 * keeps the component's own property writes during startup from triggering those saves.
 */
package com.syravex.license;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractLicense
        extends BComponent {
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Property status = newProperty(3, "", null);

    public String getStatus() {
        return getString(status);
    }

    public void setStatus(String n) {
        setString(status, n, null);
    }

    public static final Property productCode = newProperty(3, "", BFacets.make("fieldWidth", BInteger.make(40)));

    public String getProductCode() {
        return getString(productCode);
    }

    public void setProductCode(String n) {
        setString(productCode, n, null);
    }

    public static final Property licenseKey = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(40)));

    public String getLicenseKey() {
        return getString(licenseKey);
    }

    public void setLicenseKey(String n) {
        setString(licenseKey, n, null);
    }

    public static final Property version = newProperty(4, 0, null);

    public int getVersion() {
        return getInt(version);
    }

    public void setVersion(int n) {
        setInt(version, n, null);
    }

    public static final Type TYPE = Sys.loadType(BAbstractLicense.class);

    private String code;
    private boolean starting;

    /**
     * Reacts only when the component is running and not starting, so the writes made by started()
     * and by LicenseMgr.loadLicense do not cause a save. A licenseKey change saves without
     * rebuilding the code because the key is not part of the code.
     */
    public final void changed(Property prop, Context cx) {
        if (isRunning() && !starting) {
            if (prop == licenseKey) {
                LicenseMgr.updateLicense(this);
            } else if (Flags.isUserDefined1(this, prop)) {
                makeCode();
                setProductCode(code);
                LicenseMgr.updateLicense(this);
            }
        }

        super.changed(prop, cx);
    }

    private static BIcon icon = BIcon.std("lock.png");

    public BIcon getIcon() {
        return icon;
    }

    /**
     * Sets starting first so that the setLicenseKey and setOption calls made by loadLicense are
     * ignored by changed(). The code is built after loading, so it reflects the stored option
     * values. A version of 0 is raised to 1.
     */
    public final void started()
            throws Exception {
        starting = true;

        LicenseMgr.loadLicense(this);

        makeCode();
        setProductCode(code);

        if (getVersion() == 0) {
            setVersion(1);
        }

        starting = false;
        super.started();
    }

    /**
     * Shows the status text when it is not empty, otherwise the default text.
     */
    public final String toString(Context cx) {
        if (!getStatus()
                .equals(""))
            return getStatus();
        return super.toString(cx);
    }

    /**
     * The module name of the concrete type serves as the product id in the license file.
     */
    protected String getId() {
        return getType()
                .getModule()
                .getModuleName();
    }

    /**
     * The TreeMap keys the options by property name, so any iteration over them runs in name
     * order, not in property order. The values are the raw property values, not strings.
     */
    protected Map getOptions() {
        TreeMap m = new TreeMap();
        Property[] props = getPropertiesArray();
        for (int i = props.length; --i >= 0; ) {
            if (!Flags.isUserDefined1(this, props[i]))
                continue;
            m.put(props[i]
                    .getName(), get(props[i]));
        }
        return m;
    }

    /**
     * Decodes the text with the current value's own decodeFromString, so the new value keeps its
     * type. Any exception, such as a missing property or unparsable text, is printed and the
     * property is left unchanged.
     */
    protected void setOption(String name, String value) {
        try {
            BSimple c = (BSimple) get(name);
            c = (BSimple) c.decodeFromString(value);
            set(name, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Product code: host id, module id and option values, upper-cased with
    // spaces as '-' and the letter O as the digit 0.
    private void makeCode() {
        // Example: host id "host 1", module "demo" and one option "on" give "host 1:demo:on", then
        // "HOST 1:DEMO:ON", and finally "HOST-1:DEM0:0N".
        code = LicenseMgr.getHostId() + ':' + getId();
        Map options = getOptions();
        // The loop has no body: its update clause appends ':' and the next option value in key
        // order.
        for (Iterator iter = options.keySet()
                .iterator(); iter.hasNext(); code = code + ':' + options.get(iter.next())) ;
        code = code.toUpperCase();
        code = code.replace(' ', '-');
        code = code.replace('O', '0');
    }

    /**
     * starting begins as true, so changed() ignores everything until started() finishes.
     */
    private void initialize() {
        code = null;
        starting = true;
    }

    public BAbstractLicense() {
        initialize();
    }

    static Class bAbstractLicenseClass;

    /**
     * Loads the named class, and when the flag is false returns the class's component type
     * instead. A missing class becomes a NoClassDefFoundError.
     */
    static Class loadClass(String s, boolean flag) {
        try {
            Class class1 = Class.forName(s);
            if (!flag) {
                class1 = class1.getComponentType();
            }
            return class1;
        } catch (ClassNotFoundException classnotfoundexception) {
            String s1 = classnotfoundexception.getMessage();
            throw new NoClassDefFoundError(s1);
        }
    }

}
