/*
 * A background thread runs the whole request and writes the body to dirPath/fileName in 8 KB
 * chunks. Every listener call is posted through mainHandler, so it runs on the main thread. The
 * thread reads the listener fields as the download goes, so callers set them before
 * setOnCompleteListener. Each download runs start, then one progress call per chunk, then
 * onComplete or onError.
 */
package belnolix.imo;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL into a file on a background thread. The listeners are called on the main
 * thread. Setting the complete listener, the last one the callers set, starts the download.
 */
public class DownloadTask {
    private final String url;
    private final String dirPath;
    private final String fileName;
    /**
     * Bound to the main looper whatever thread builds the task, so posted callbacks land on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartListener onStartListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadTask(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        // Each call starts a separate thread, so a second call downloads again into the same file.
        new Thread(() -> download(listener)).start();
    }

    private void download(OnCompleteListener listener) {
        try {
            Request request = new Request.Builder().url(url).build();
            if (onStartListener != null) {
                // Posted before execute() is called, so the screen can react while the connection
                // is still being made.
                mainHandler.post(onStartListener::onStart);
            }
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-success status becomes an IOException before the output file is
                    // opened, so, for example, a 404 reaches onError.
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                ResponseBody body = response.body();
                // OkHttp reports -1 here when the response has no Content-Length, and Progress
                // carries that value unchanged.
                long total = body.contentLength();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (onProgressListener != null) {
                            // Each chunk gets a new Progress because the posted lambda runs later;
                            // a shared mutable object would show the main thread a later count.
                            Progress progress = new Progress(current, total);
                            mainHandler.post(() -> onProgressListener.onProgress(progress));
                        }
                    }
                }
            }
            // Posted only after both try-with-resources blocks have closed the file and the
            // response, so the listener sees the whole file.
            mainHandler.post(listener::onComplete);
        } catch (IOException | IllegalArgumentException e) {
            // Request.Builder.url throws IllegalArgumentException on a malformed URL, the empty
            // string included, so a bad link ends here as well.
            mainHandler.post(() -> listener.onError(new DownloadError(e)));
        }
    }
}
