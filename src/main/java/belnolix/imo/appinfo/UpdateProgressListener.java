/*
 * Runs on the main thread for each chunk and rewrites the update activity's bar and text from one
 * Progress snapshot.
 */
package belnolix.imo.appinfo;

import belnolix.imo.OnProgressListener;
import belnolix.imo.Progress;

/** The app update's progress listener: the bar in percent and the text in megabytes. */
public class UpdateProgressListener implements OnProgressListener {
    private final ActivityAppUpdate activity;

    public UpdateProgressListener(ActivityAppUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(Progress progress) {
        activity.progressBar.setIndeterminate(false);
        // Multiplies before it divides, in long arithmetic: 150000 of 300000 bytes gives 15000000
        // / 300000 = 50.
        activity.progressBar.setProgress((int) (progress.current * 100 / progress.total));
        activity.progressText.setText(ActivityAppUpdate.formatMegabytes(progress.current) + "/"
                + ActivityAppUpdate.formatMegabytes(progress.total));
    }
}
