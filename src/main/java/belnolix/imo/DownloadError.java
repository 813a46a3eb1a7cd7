/*
 * Holds the IOException or IllegalArgumentException that DownloadTask caught as its cause, for
 * OnCompleteListener.onError.
 */
package belnolix.imo;

/** Why a download failed. */
public class DownloadError extends Exception {

    public DownloadError(Throwable cause) {
        super(cause);
    }
}
