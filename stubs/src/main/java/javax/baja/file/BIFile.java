// Stand-in for the station host: a file.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;

/** A file (or directory) of the station's file space. */
public interface BIFile {

    BFileSpace getFileSpace();

    String getFileName();

    long getSize();

    BAbsTime getLastModified();

    BFileStore getStore();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void delete() throws IOException;
}
