/*
 * DownloadTask calls this for the app update. On success with type "d", it gets a FileProvider
 * content URI for the saved APK and starts the package installer; any other type does nothing. On
 * failure, it logs the URL, resets the activity's bar and text, and shows the toast "error".
 */
package belnolix.imo.appinfo;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import belnolix.imo.DownloadError;
import belnolix.imo.OnCompleteListener;

/** The app update's complete listener: type "d" hands the downloaded APK to the installer. */
public class UpdateCompleteListener implements OnCompleteListener {
    private final ActivityAppUpdate activity;
    private final File folder;
    private final String type;
    private final String url;

    public UpdateCompleteListener(ActivityAppUpdate activity, File folder, String type, String url) {
        this.activity = activity;
        this.folder = folder;
        this.type = type;
        this.url = url;
    }

    @Override
    public void onComplete() {
        if (type.equals("d")) {
            // This name must match the fileName the update download was given in folder.
            File apk = new File(folder, "labalabiforwhastapp.apk");
            Intent install = new Intent(Intent.ACTION_VIEW);
            // getUriForFile throws IllegalArgumentException unless the provider for this authority
            // has a path that covers folder.
            install.setDataAndType(FileProvider.getUriForFile(activity, "belnolix.whatsapp.provider", apk),
                    "application/vnd.android.package-archive");
            // The read grant is what lets the installer open the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(install);
        }
    }

    @Override
    public void onError(DownloadError error) {
        Log.e("update", "download failed: " + url, error);
        // Puts the bar and the text back in their idle state, so no half-finished download stays
        // on screen.
        activity.progressText.setText("");
        activity.progressBar.setProgress(0);
        activity.progressBar.setIndeterminate(false);
        Toast.makeText(activity.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
    }
}
