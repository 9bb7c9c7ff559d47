// Stand-in for the station host: a file.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;

/** A file (or directory) of the station's file space. */
public interface BIFile {

    BFileSpace getFileSpace();

    FilePath getFilePath();

    String getFileName();

    long getSize();

    BAbsTime getLastModified();

    boolean isDirectory();

    BFileStore getStore();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void delete() throws IOException;

    BOrd getNavOrd();
}
