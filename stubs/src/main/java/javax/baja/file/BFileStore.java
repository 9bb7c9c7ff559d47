// Stand-in for the station host: where a file's bytes are kept.
package javax.baja.file;

import javax.baja.sys.BObject;

/** The store behind a file. */
public abstract class BFileStore extends BObject {
}
