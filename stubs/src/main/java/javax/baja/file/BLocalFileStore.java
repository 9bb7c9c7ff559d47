// Stand-in for the station host: a file kept on the local disk.
package javax.baja.file;

import java.io.File;

/** A file's store on the local disk. */
public final class BLocalFileStore extends BFileStore {

    private final File file;

    BLocalFileStore(File file) {
        this.file = file;
    }

    public File getLocalFile() {
        return file;
    }
}
