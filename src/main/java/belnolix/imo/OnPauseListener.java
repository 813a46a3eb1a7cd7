package belnolix.imo;

/**
 * Has one callback; DownloadTask stores it through setOnPauseListener, and UpdatePauseListener
 * implements it.
 */
public interface OnPauseListener {
    void onPause();
}
