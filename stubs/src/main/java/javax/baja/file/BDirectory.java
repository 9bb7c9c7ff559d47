// Stand-in for the station host: a directory on the real disk.
package javax.baja.file;

import java.io.File;
import java.util.Arrays;

/** A directory of the file space. */
public class BDirectory extends BFile implements BIDirectory {

    BDirectory(FilePath path, File file) {
        super(path, file);
    }

    /** The files and folders in it, by name. */
    @Override
    public BIFile[] listFiles() {
        File[] fs = file.listFiles();
        if (fs == null)
            return new BIFile[0];
        Arrays.sort(fs);
        BIFile[] r = new BIFile[fs.length];
        for (int i = 0; i < fs.length; i++)
            r[i] = make(path.merge(fs[i].getName()), fs[i]);
        return r;
    }
}
