package belnolix.imo;

/**
 * DownloadTask posts one of these on the main thread: onComplete once the file is closed, or
 * onError on failure.
 */
public interface OnCompleteListener {
    void onComplete();

    void onError(DownloadError error);
}
