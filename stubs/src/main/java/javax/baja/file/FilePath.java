// Stand-in for the station host: a file path.
package javax.baja.file;

/**
 * A path: "^a/b" under the station home, "!a/b" under the system home, otherwise under the
 * station home too.
 */
public class FilePath {

    private final String body;

    public FilePath(String body) {
        this.body = body;
    }

    /** A child path; an absolute one ('^', '!' or '/' first) stands alone. */
    public FilePath merge(String child) {
        if (child.startsWith("^") || child.startsWith("!") || child.startsWith("/"))
            return new FilePath(child);
        if (body.isEmpty() || body.endsWith("/") || body.equals("^") || body.equals("!"))
            return new FilePath(body + child);
        return new FilePath(body + '/' + child);
    }

    @Override
    public String toString() {
        return body;
    }
}
