package belnolix.imo;

/**
 * Gets a new Progress snapshot on the main thread after each chunk DownloadTask writes.
 */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
