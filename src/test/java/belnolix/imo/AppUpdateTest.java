/*
 * Runs ActivityAppUpdate under Robolectric against web, a local HTTP server. updateFrom stores the
 * download link, creates the screen, consumes its permission request and presses the update
 * action. The tests then pump the main looper with Idle until the background download reports
 * back. They check the installer intent, the saved bytes and the final text on success, and the
 * lone error toast on an empty or missing link.
 */
package belnolix.imo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import belnolix.imo.appinfo.ActivityAppUpdate;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private WebStandIn web;

    @Before
    public void startWeb() throws Exception {
        web = new WebStandIn();
        // One folder for every test, as FileProvider keeps its roots.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/storage").toAbsolutePath());
    }

    @After
    public void stopWeb() throws Exception {
        web.close();
    }

    private ActivityAppUpdate updateFrom(String link) {
        // commit writes synchronously, so the link is stored before the activity is created.
        PreferenceManager.preferences.edit().putString("AppDownLink", link).commit();
        ActivityAppUpdate activity = Robolectric.setupActivity(ActivityAppUpdate.class);
        // Creating the screen first starts a permission request; getNext consumes it, so later
        // checks see only the install intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Calls the update button's handler directly, with a null view.
        activity.AppUpdate(null);
        assertEquals(View.VISIBLE, activity.layout.getVisibility());
        return activity;
    }

    @Test
    public void downloadsTheApkAndOffersItToTheInstaller() throws Exception {
        ActivityAppUpdate activity = updateFrom(web.url("/files/update.apk?bytes=300000"));
        // peek leaves the intent in place, so the getNext below still returns it.
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("belnolix.whatsapp.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File apk = new File(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), "labalabiforwhastapp.apk");
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(300000, bytes.length);
        // The last byte must equal its index modulo 251, so a body that is cut short or shifted
        // fails.
        assertEquals((byte) (299999 % 251), bytes[299999]);
        // The final chunk's Progress gives 300000 * 100 / 300000 = 100.
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals("0.29Mb/0.29Mb", activity.progressText.getText().toString());

        activity.AppQuit(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyOrFailingLinkSaysError() throws Exception {
        // The empty link fails inside Request.Builder.url and the missing path fails on its HTTP
        // status; both end in onError.
        for (String link : new String[]{"", web.url("/nothing/update.apk")}) {
            ShadowToast.reset();
            ActivityAppUpdate activity = updateFrom(link);
            Idle.until(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
