/*
 * Keeps every license for BAbstractLicense components in one XML file, licenses/license.csi3 in
 * the station file space. load reads that file or creates it, decodeLicense and decodeProduct turn
 * the XML into License and Product objects, the encode methods do the reverse, and save rewrites
 * the whole document. loadLicense copies the stored key and options into a component, or records a
 * new product if none is stored. updateLicense copies the component's state into the stored
 * product and saves the file. Both are synchronized on the class, so their read-modify-write
 * passes over the shared file do not interleave.
 */
package com.syravex.license;

import com.tridium.platform.BSystemPlatformService;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

public class LicenseMgr {
    /**
     * Holds the host id and the products keyed by product id; setProduct replaces any product that
     * has the same id.
     */
    public static class License {
        public Product getProduct(String id) {
            return (Product) products.get(id);
        }

        public void setProduct(Product p) {
            products.put(p.id, p);
        }

        public String hid;
        public TreeMap products;

        public License() {
            initialize();
        }

        private void initialize() {
            products = new TreeMap();
        }
    }

    /**
     * A product id, an optional key and option values as strings keyed by option name.
     */
    public static class Product {
        public String getOption(String key) {
            if (options == null) {
                return null;
            } else {
                return (String) options.get(key);
            }
        }

        /**
         * Creates the map again if options was set to null.
         */
        public void setOption(String key, String value) {
            if (options == null) {
                options = new TreeMap();
            }
            options.put(key, value);
        }

        public String key;
        public String id;
        public Map options;

        private void initialize() {
            options = new TreeMap();
        }

        public Product(String id, String key) {
            initialize();
            this.id = id;
            this.key = key;
        }
    }


    /**
     * makeFile yields the license file. A size of 0 (new or empty file) causes a license with the
     * host id and no products to be written and returned; otherwise the file is parsed.
     */
    protected static License load(BAbstractLicense license)
            throws Exception {
        BIFile file = (BIFile) BOrd.make("file:!")
                .resolve(license, null)
                .get();
        FilePath path = new FilePath("!licenses/license.csi3");
        BIFile licenseFile = file.getFileSpace()
                .makeFile(path);

        if (licenseFile.getSize() == 0) {
            LicenseMgr.License product = new LicenseMgr.License();

            product.hid = getHostId();
            XElem root = encodeLicense(product);
            OutputStream os = licenseFile.getOutputStream();
            XWriter xw = new XWriter(os);
            root.write(xw);
            xw.close();
            return product;
        } else {
            InputStream is = licenseFile.getInputStream();
            XParser xp = XParser.make(is);
            XElem root = xp.parse(true);
            return decodeLicense(root);
        }
    }

    /**
     * Children of current are read from last to first, so when two product elements share a name,
     * the one earlier in the document is set last and kept.
     */
    protected static License decodeLicense(XElem root) {
        License license = new LicenseMgr.License();
        license.hid = root.get("hid", null);
        XElem elems = root.elem("current");
        XElem[] kids = elems.elems();
        for (int i = kids.length; --i >= 0; ) {
            Product p = decodeProduct(kids[i]);
            license.setProduct(p);
        }

        return license;
    }

    /**
     * The element name is the product id and each child element is an option with its text as the
     * value. A missing key attribute yields "" rather than null, so loadLicense then sets an empty
     * key.
     */
    protected static LicenseMgr.Product decodeProduct(XElem root) {
        LicenseMgr.Product p =
                new LicenseMgr.Product(root.name(), root.get("key", ""));
        XElem options[] = root.elems();
        for (int i = options.length; --i >= 0; ) {
            p.setOption(options[i].name(), options[i].string());
        }

        return p;
    }

    /**
     * Produces license(hid, version="1") > current > one element per product, in product id order.
     */
    protected static XElem encodeLicense(License license) {
        XElem root = new XElem("license");
        root.setAttr("hid", license.hid);
        root.setAttr("version", "1");
        XElem current = new XElem("current");
        root.addContent(current);
        for (Iterator i = license.products.keySet()
                .iterator(); i.hasNext(); current.addContent(encodeProduct(
                license.getProduct((String) i.next())))) ;
        return root;
    }

    /**
     * The key attribute is written only when the key is not null.
     */
    protected static XElem encodeProduct(Product product) {
        XElem root = new XElem(product.id);
        if (product.key != null) {
            root.setAttr("key", product.key);
        }
        for (Iterator i = product.options.keySet()
                .iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            XElem option = new XElem(key);
            option.addText(product.getOption(key));
            root.addContent(option);
        }

        return root;
    }

    /**
     * Overwrites the entire file with the encoded license.
     */
    protected static void save(BAbstractLicense address, License lic)
            throws Exception {
        BIFile file2 = (BIFile) BOrd.make("file:!")
                .resolve(address, null)
                .get();
        FilePath path2 = new FilePath("!licenses/license.csi3");
        BIFile licenseFile2 = file2.getFileSpace()
                .makeFile(path2);

        XElem root2 = encodeLicense(lic);
        OutputStream os2 = licenseFile2.getOutputStream();
        XWriter xw2 = new XWriter(os2);
        root2.write(xw2);
        xw2.close();
    }

    /**
     * The stored key is replaced only when the component's key is not empty, so a blank key keeps
     * the stored one. Options are stored with encodeToString, which is the counterpart of
     * decodeFromString in BAbstractLicense.setOption.
     */
    protected static Product updateProduct(
            BAbstractLicense license,
            Product product)
            throws Exception {
        product.id = license.getId();
        String key = license.getLicenseKey();
        if (!key.equals("")) {
            product.key = key;
        }
        Map options = license.getOptions();
        for (Iterator i = options.keySet()
                .iterator(); i.hasNext(); ) {
            String name = (String) i.next();
            BSimple c = (BSimple) options.get(name);
            product.setOption(name, c.encodeToString());
        }

        return product;
    }

    /**
     * Exceptions are printed, not rethrown, so the caller's started() goes on.
     */
    public synchronized static void loadLicense(BAbstractLicense address) {
        try {
            License lic = load(address);
            Product product = lic.getProduct(address.getId());
            if (product != null) {
                if (product.key != null) {
                    address.setLicenseKey(product.key);
                }
                Map map = product.options;
                String name;
                // The update clause applies each option after the body has read its name.
                for (Iterator iter = map.keySet()
                        .iterator(); iter.hasNext(); address.setOption(name, (String) map.get(name)))
                    name = (String) iter.next();
            } else {
                product = updateProduct(address, new Product(address.getId(), address.getLicenseKey()));
                lic.setProduct(product);
                save(address, lic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHostId() {
        BSystemPlatformService service = (BSystemPlatformService) Sys.getService(
                BSystemPlatformService.TYPE);
        return service.getHostId();
    }

    /**
     * Reloads the file first so that products saved by other components are kept, then replaces
     * only this component's product.
     */
    public synchronized static void updateLicense(BAbstractLicense address) {
        try {
            License lic = load(address);
            Product product = lic.getProduct(address.getId());
            product = updateProduct(address, product);
            lic.setProduct(product);
            save(address, lic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LicenseMgr() {
    }

}
