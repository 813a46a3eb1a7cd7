/*
 * Stores nothing from its constructor, and onPause has an empty body.
 */
package belnolix.imo.appinfo;

import belnolix.imo.OnPauseListener;

/** The app update's pause listener: a pause changes nothing on screen. */
public class UpdatePauseListener implements OnPauseListener {

    public UpdatePauseListener(ActivityAppUpdate activity) {
    }

    @Override
    public void onPause() {
    }
}
