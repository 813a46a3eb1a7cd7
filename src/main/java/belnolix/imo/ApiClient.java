/*
 * Gives callers a RestApi built on Retrofit whose enqueue callbacks run on the main thread, posted
 * through a main-looper Handler. It also offers a long Toast for reporting failures. getRestApi
 * returns exactly what getApi returns.
 */
package belnolix.imo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import belnolix.imo.api.RestApi;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Builds the RestApi; its callbacks arrive on the main thread. */
public class ApiClient {

    public static RestApi getApi(Context context) {
        // Every call gives a full URL, so the base URL is only a required default.
        return new Retrofit.Builder()
                .baseUrl("https://www.google.com/")
                .client(new OkHttpClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(RestApi.class);
    }

    public static RestApi getRestApi(Context context) {
        return getApi(context);
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
