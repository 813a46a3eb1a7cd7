/*
 * Downloads an app package from a link kept in preferences and shows a progress area while it
 * runs. AppUpdate and AppQuit take a View, matching layout click handlers, and AppUpdate relies on
 * onCreate having already filled the layout and progressBar fields. The file goes into a folder on
 * external storage named after the app name string. Start, pause, progress and completion events
 * go to listener objects that each receive this activity, which exposes its views as public
 * fields.
 */
package belnolix.imo.appinfo;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Locale;

import belnolix.imo.BaseActivity;
import belnolix.imo.DownloadTask;
import belnolix.imo.Downloader;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;

public class ActivityAppUpdate extends BaseActivity {
    public LinearLayout layout;
    public TextView progressText;
    public ProgressBar progressBar;

    // Formats a byte count as megabytes (1 MB = 1048576 bytes).
    public static String formatMegabytes(long bytes) {
        // For 5242880 bytes this gives 5.00Mb; Locale.ENGLISH keeps the decimal separator a dot on
        // every device locale.
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / 1048576.0d);
    }

    public void AppQuit(View view) {
        finish();
    }

    public void AppUpdate(View view) {
        // An empty string is used when no AppDownLink preference has been stored, and it is passed
        // on unchanged.
        String url_link_avaliable = PreferenceManager.preferences.getString("AppDownLink", "");
        layout.setVisibility(View.VISIBLE);
        Toast.makeText(this,"Download Start.....",Toast.LENGTH_SHORT).show();
        // Indeterminate mode animates without needing a known size, and the blue filter tints that
        // animated drawable.
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);

        File file = new File(Environment.getExternalStorageDirectory(), getApplicationContext().getString(R.string.app_name));
        if (!file.exists()) {
            // mkdirs also creates missing parent folders; its boolean result is not checked.
            file.mkdirs();
        }
        String downloadAppPath = file.getAbsolutePath();
        String downloadAppName = "labalabiforwhastapp"+".apk";


        // Every listener is given this activity; the completion listener also gets the target
        // folder, a fixed "d" argument and the same link.
        DownloadTask request = Downloader.create(url_link_avaliable,downloadAppPath,downloadAppName).build();
        request.setOnStartListener(new UpdateStartListener(this));
        request.setOnPauseListener(new UpdatePauseListener(this));
        request.setOnProgressListener(new UpdateProgressListener(this));
        request.setOnCompleteListener(new UpdateCompleteListener(this, file, "d", url_link_avaliable));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_update);
        layout = findViewById(R.id.ll);
        progressBar = findViewById(R.id.progressBarOne);
        progressText = findViewById(R.id.textViewProgressOne);
        // Permission is requested only when it is not granted and the system says no rationale
        // should be shown; request code 0 tags the result.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }
    }
}
