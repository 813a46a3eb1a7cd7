package k5;

import belnolix.imo.OnPauseListener;
import belnolix.imo.appinfo.ActivityAppUpdate;

/** The app update's pause listener: a pause changes nothing on screen. */
public class c_2 implements OnPauseListener {

    public c_2(ActivityAppUpdate activity) {
    }

    @Override
    public void onPause() {
    }
}
