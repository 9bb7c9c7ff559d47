// Stand-in for the station host: a directory.
package javax.baja.file;

/** A directory. */
public interface BIDirectory extends BIFile {

    BIFile[] listFiles();
}
