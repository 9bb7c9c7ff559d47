// Stand-in for the station host: the file space on the real disk.
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.baja.sys.BObject;

/**
 * The station's files on the local disk. Settings (system properties): baja.home, the system home
 * ('!'; default the working folder), and baja.stationHome, the station home ('^'; default
 * &lt;baja.home&gt;/station).
 */
public final class BFileSpace extends BObject {

    public static final BFileSpace INSTANCE = new BFileSpace();

    private BFileSpace() {
    }

    public static File getSystemHome() {
        return new File(System.getProperty("baja.home", System.getProperty("user.dir")));
    }

    public static File getStationHome() {
        String s = System.getProperty("baja.stationHome");
        return s != null ? new File(s) : new File(getSystemHome(), "station");
    }

    /** The disk file of a path. */
    public File toLocalFile(FilePath path) {
        String b = path.toString();
        if (b.startsWith("!"))
            return new File(getSystemHome(), b.substring(1));
        return new File(getStationHome(), b.startsWith("^") ? b.substring(1) : b);
    }

    /** The file or directory at the path, or null if there is none. */
    public BIFile findFile(FilePath path) {
        File f = toLocalFile(path);
        return f.exists() ? BFile.make(path, f) : null;
    }

    /** The file at the path, made empty (with its folders) if missing. */
    public BIFile makeFile(FilePath path) {
        File f = toLocalFile(path);
        try {
            if (f.getParentFile() != null)
                f.getParentFile().mkdirs();
            f.createNewFile();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot make " + f, e);
        }
        return BFile.make(path, f);
    }

    /** The directory at the path, made (with its parents) if missing. */
    public BIFile makeDir(FilePath path) {
        File f = toLocalFile(path);
        if (!f.isDirectory() && !f.mkdirs())
            throw new UncheckedIOException(new IOException("Cannot make directory " + f));
        return BFile.make(path, f);
    }
}
