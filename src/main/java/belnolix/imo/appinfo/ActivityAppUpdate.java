package belnolix.imo.appinfo;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import i.h_2;

import java.io.File;
import java.util.Locale;

import k5.c_2;

import belnolix.imo.u.PreferenceManager;
import belnolix.whatsapp.R;

import t2.d_2;

public class ActivityAppUpdate extends h_2 {
    public LinearLayout layout;
    public TextView progressText;
    public ProgressBar progressBar;

    // Formats a byte count as megabytes (1 MB = 1048576 bytes).
    public static String formatMegabytes(long bytes) {
        return String.format(Locale.ENGLISH, "%.2fMb", Double.valueOf(((double) bytes) / 1048576.0d));
    }

    public void AppQuit(View view) {
        finish();
    }

    public void AppUpdate(View view) {
        String url_link_avaliable = PreferenceManager.a.getString("AppDownLink", "");
        layout.setVisibility(View.VISIBLE);
        Toast.makeText(this,"Download Start.....",Toast.LENGTH_SHORT).show();
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN);

        File file = new File(Environment.getExternalStorageDirectory(), getApplicationContext().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(url_link_avaliable);
        String downloadAppPath = file.getAbsolutePath();
        String downloadAppName = "labalabiforwhastapp"+".apk";


        d_2 config = new d_2(url_link_avaliable,downloadAppPath,downloadAppName);
        t2.a request = new t2.a(config);
        request.l = new k5.d_2(this);
        request.m = new c_2 (this);
        request.j = new k5.b(this);
        request.d(new k5.a(this, file, "d", url_link_avaliable));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_update);
        layout = findViewById(R.id.ll);
        progressBar = findViewById(R.id.progressBarOne);
        progressText = findViewById(R.id.textViewProgressOne);
        if (e0.a.a(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0 && !d0.a.e(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            d0.a.d(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
        }
    }
}
