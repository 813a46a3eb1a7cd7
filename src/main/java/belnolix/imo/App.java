/*
 * onCreate fills PreferenceManager's static preferences field, which every PreferenceManager
 * method reads and which stays null until then.
 */
package belnolix.imo;

import android.app.Application;

import belnolix.imo.utils.PreferenceManager;

/** The application named in the manifest: opens the shared preferences before any screen or service runs. */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
    }
}
