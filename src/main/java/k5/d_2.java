package k5;

import belnolix.imo.OnStartListener;
import belnolix.imo.appinfo.ActivityAppUpdate;

/** The app update's start listener: the bar stops spinning once bytes can be counted. */
public class d_2 implements OnStartListener {
    private final ActivityAppUpdate activity;

    public d_2(ActivityAppUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.progressBar.setIndeterminate(false);
    }
}
