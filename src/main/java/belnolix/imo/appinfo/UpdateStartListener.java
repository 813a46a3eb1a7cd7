/*
 * Only turns indeterminate mode off; the progress value itself is left to UpdateProgressListener.
 */
package belnolix.imo.appinfo;

import belnolix.imo.OnStartListener;

/** The app update's start listener: the bar stops spinning once bytes can be counted. */
public class UpdateStartListener implements OnStartListener {
    private final ActivityAppUpdate activity;

    public UpdateStartListener(ActivityAppUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressBar.setIndeterminate(false);
    }
}
