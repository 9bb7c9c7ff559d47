// Stand-in for the station host: a file on the real disk.
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/** A file of the file space, on the local disk. */
public class BFile extends BObject implements BIFile {

    final FilePath path;
    final File file;

    BFile(FilePath path, File file) {
        this.path = path;
        this.file = file;
    }

    static BFile make(FilePath path, File file) {
        return file.isDirectory() ? new BDirectory(path, file) : new BFile(path, file);
    }

    @Override
    public BFileSpace getFileSpace() {
        return BFileSpace.INSTANCE;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public BAbsTime getLastModified() {
        return BAbsTime.make(file.lastModified());
    }

    @Override
    public BFileStore getStore() {
        return new BLocalFileStore(file);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
    }

    @Override
    public void delete() throws IOException {
        Files.delete(file.toPath());
    }

    @Override
    public String toString(Context cx) {
        return path.toString();
    }
}
