package belnolix.imo;

/**
 * A marker interface with no methods; DownloadTask keeps whatever is passed to
 * setOnCancelListener.
 */
public interface OnCancelListener {
}
