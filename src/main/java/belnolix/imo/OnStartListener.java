package belnolix.imo;

/**
 * Posted to the main thread by DownloadTask just before its request is executed.
 */
public interface OnStartListener {
    void onStart();
}
