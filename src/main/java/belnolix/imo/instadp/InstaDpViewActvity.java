/*
 * Shows the profile picture whose URL PreferenceManager holds. On share, it downloads the picture
 * into a folder named after the app under the public Pictures directory, passes it to the media
 * scanner and opens a share chooser. onCreate asks for storage write permission, loads the preview
 * with Glide, hides the progress views and schedules a delayed ad. downloadImage builds a
 * DownloadTask whose listeners drive the progress bar and text. Its complete callback rebuilds the
 * file path from the directory and file name captured when the download started. Leaving the
 * screen with back takes two presses within two seconds.
 */
package belnolix.imo.instadp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.util.Locale;

import belnolix.imo.BaseActivity;
import belnolix.imo.DownloadError;
import belnolix.imo.DownloadTask;
import belnolix.imo.Downloader;
import belnolix.imo.OnCancelListener;
import belnolix.imo.OnCompleteListener;
import belnolix.imo.OnPauseListener;
import belnolix.imo.OnProgressListener;
import belnolix.imo.OnStartListener;
import belnolix.imo.Progress;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;

public class InstaDpViewActvity extends BaseActivity {

    public TextView progressText;
    public ProgressBar progressBar;
    public ImageView previewImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insta_dp_zoom_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressText = findViewById(R.id.textViewProgressOne);
        progressBar = findViewById(R.id.progressBarOne);
        previewImage  =findViewById(R.id.image_preview);

        // Storage Permissions
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // The write permission is requested only when it is not granted and the system does not
        // call for a rationale first. If a rationale is due, no request is made here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
        // The same placeholder is used while loading and on failure, so an unreachable or empty
        // URL leaves the placeholder on screen.
        Glide.with(this).load(PreferenceManager.getImageUrl()).apply(
                new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)
        ).into(previewImage);
        // Both progress views start hidden; downloadImage makes the bar visible when a download
        // begins.
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);

        // The ad is posted 200 ms after creation and goes through showAdIfEnabled, so the
        // preference can suppress it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleAd(InstaDpViewActvity.this);
            }
        }, 200L);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The View parameter matches the signature Android needs for a layout onClick handler. Passing
     * "d" tells onComplete to open the share chooser. The ad is scheduled and the download starts
     * at the same time.
     */
    public void share(View view) {
        showAdIfEnabled();
        downloadImage(PreferenceManager.getImageUrl(),"d");
    }
    public void  downloadImage(String url, String type) {
        progressBar.setVisibility(View.VISIBLE);
        // The bar spins in indeterminate mode until onStart or the first progress update switches
        // it to a measured percentage.
        progressBar.setIndeterminate(true);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        // SRC_IN tints the drawable blue wherever it is opaque and keeps its original shape.
        progressDrawable.setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);
        // The target is Pictures/<app_name> in shared storage. mkdirs also creates any missing
        // parent folders, and its boolean result is ignored.
        final File myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getApplicationContext().getString(R.string.app_name));
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        // The name is a millisecond timestamp, so two downloads only share a name if they start in
        // the same millisecond.
        final String strFileName = System.currentTimeMillis() + ".jpg";
        final DownloadTask downloadTask = Downloader.create(url, myDirectory.getAbsolutePath(), strFileName).build();
        downloadTask.setOnStartListener(new OnStartListener() {
            @Override
            public void onStart() {
                progressBar.setIndeterminate(false);

            }
        });
        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadTask.setOnCancelListener(new OnCancelListener() {
        });

        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress prog) {
                // The percentage is computed by multiplying before dividing. For example, 3145728
                // of 4194304 bytes gives 314572800 / 4194304 = 75. Dividing first would give 0
                // until the download finished.
                long progress = prog.current * 100 / prog.total;
                progressBar.setProgress((int) progress);
                // For example, 1572864 of 4194304 bytes shows as "1.50Mb/4.00Mb".
                progressText.setText(formatProgress(prog.current, prog.total));
                progressBar.setIndeterminate(false);
            }
        });
        downloadTask.setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // The path is rebuilt from the captured directory and file name, which are the
                // same values given to Downloader.create.
                String yourFilePath = myDirectory.getAbsolutePath() + "/" + strFileName;
                File newFile = new File(yourFilePath);
                MediaScannerConnection.scanFile(
                        InstaDpViewActvity.this,
                        new String[]{
                                newFile.getAbsolutePath()
                        }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                // Called on a worker thread, so the toast is shown from the main one.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "Wait..", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        });
                // Only the "d" type opens the share chooser; any other type just scans the file.
                if (type.equals("d")) {
                    Toast.makeText(getApplicationContext(), "Download Folder " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // getUriForFile turns the file into a content URI under this authority. It
                    // throws IllegalArgumentException unless a FileProvider with that authority
                    // covers the Pictures folder.
                    Uri uriShare = FileProvider.getUriForFile(
                            InstaDpViewActvity.this,
                            "belnolix.whatsapp.provider",
                            new File(yourFilePath));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriShare);
                    // The chooser opens right away and does not wait for the media scan to finish.
                    startActivity(Intent.createChooser(shareIntent, ""));
                }
            }

            @Override
            public void onError(DownloadError error) {
                // The text and bar are reset to zero in determinate mode, so a retry starts from a
                // clean display.
                progressText. setText("");
                progressBar.setProgress(0);
                progressBar.setIndeterminate(false);
                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
            }
        });

    }
    public static String formatProgress(long current, long total) {
        return formatMegabytes(current) + "/" + formatMegabytes(total) ;
    }
    public static String formatMegabytes(long bytes) {
        // Dividing by 1048576 as a double keeps the fraction, so 524288 bytes gives "0.50Mb".
        // Locale.ENGLISH keeps a dot as the decimal mark on every device.
        return String.format(Locale.ENGLISH, "%.2fMb", bytes / (1024 * 1024d));
    }


    public final void showAdIfEnabled() {
        // PreferenceManager.shouldShowAd gates both this delayed ad and the ad shown on the first
        // back press.
        if (!PreferenceManager.shouldShowAd(this)) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                StartAppAd.showAd(InstaDpViewActvity.this.getApplicationContext());
            }
        }, 200L);
    }
    /**
     * A static helper that forwards to showAdIfEnabled; the delayed runnable in onCreate calls it.
     */
    public static void scheduleAd(InstaDpViewActvity context) {
        context.showAdIfEnabled();
    }

    /**
     * This flag is true for the two seconds after a first back press.
     */
    public boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press inside that window finishes the activity normally.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            if (PreferenceManager.shouldShowAd(this)) {
                StartAppAd.onBackPressed(this);
            }
            backPressedOnce = true;
            Toast.makeText(this, "Double BACK to exit", Toast.LENGTH_LONG).show();

            // After 2000 ms the flag resets, so a later single press only shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }
}
