/*
 * An immutable snapshot taken after each chunk; total is the response's content length and is -1
 * when that length is unknown.
 */
package belnolix.imo;

/** Bytes downloaded so far, of total. */
public class Progress {
    public final long current;
    public final long total;

    public Progress(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
