/*
 * Runs the account search, the HD picture viewer and its sharing against a WebStandIn that is
 * created before every test and closed after it. A query in the menu SearchView fills items; a tap
 * shows a LoadingDialog, fetches the profile, stores its HD URL in PreferenceManager and starts
 * InstaDpViewActvity, which downloads, saves and shares the picture. Results arrive
 * asynchronously, so each check first waits with Idle.until on a visible effect.
 */
package belnolix.imo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import belnolix.imo.bing.GooglePhotoItem;
import belnolix.imo.bing.GooglePhotosAdapters;
import belnolix.imo.instadp.InstaDpMainActivity;
import belnolix.imo.instadp.InstaDpViewActvity;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;
import standin.WebStandIn;

@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {
    private WebStandIn web;

    @Before
    public void startWeb() throws Exception {
        web = new WebStandIn();
        // Granted so the viewer may write its copy into external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a phone, Pictures lies in the external storage: one folder, as FileProvider keeps its roots.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/storage").toAbsolutePath());
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get("target/storage").toAbsolutePath());
    }

    @After
    public void stopWeb() throws Exception {
        web.close();
    }

    private static void tap(RecyclerView.Adapter<?> adapter, RecyclerView parent, int position) {
        // Stands in for a user tap without laying out the RecyclerView: a holder of the position's
        // view type is created, bound and clicked, and the raw cast lets the wildcard adapter
        // accept it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        ((RecyclerView.Adapter) adapter).bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void findsAccountsAndOpensTheHdPicture() throws Exception {
        InstaDpMainActivity activity = Robolectric.setupActivity(InstaDpMainActivity.class);
        MenuBuilder menu = new MenuBuilder(activity);
        // The SearchView only exists once the options menu is inflated, here into a bare
        // MenuBuilder.
        activity.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();

        search.setQuery("ROSE", false);
        Idle.until(() -> !activity.items.isEmpty());
        assertEquals(1, activity.items.size());
        assertEquals("Rose Garden Club", activity.items.get(0).getFullName());
        assertEquals(View.GONE, activity.emptyView.getVisibility());

        tap(activity.adapter, activity.recyclerView, 0);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        Idle.until(() -> !loading.isShowing());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstaDpViewActvity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(web.url("/img/rosegarden.png?hd"), PreferenceManager.getImageUrl());

        search.setQuery("nobody at all", false);
        Idle.until(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(activity.items.isEmpty());

        // This is checked without waiting, because an empty query clears the list and shows the
        // empty view at once.
        search.setQuery("", false);
        assertTrue(activity.items.isEmpty());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
    }

    @Test
    public void anUnknownAccountOrNoAnswerOpensNothing() throws Exception {
        InstaDpMainActivity activity = Robolectric.setupActivity(InstaDpMainActivity.class);
        activity.onUserClick("nobody");
        Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        web.close();
        activity.onUserClick("catlover");
        Idle.until(() -> "Something went to wrong!!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGridPhotoOpensInTheViewerAndIsShared() throws Exception {
        ArrayList<GooglePhotoItem> photos = new ArrayList<>(List.of(new GooglePhotoItem(web.url("/img/tulip.png"), web.url("/img/tulip.png?thumb"))));
        InstaDpMainActivity host = Robolectric.setupActivity(InstaDpMainActivity.class);
        tap(new GooglePhotosAdapters(host, photos), host.recyclerView, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(InstaDpViewActvity.class.getName(), opened.getComponent().getClassName());

        InstaDpViewActvity viewer = Robolectric.buildActivity(InstaDpViewActvity.class, opened).setup().get();
        // The first request the server records is the plain /img/tulip.png, so the viewer loads
        // the full picture rather than its ?thumb form.
        Idle.until(() -> web.server.getRequestCount() > 0);
        assertEquals("/img/tulip.png", web.server.takeRequest().getPath());

        viewer.share(null);
        Idle.until(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("belnolix.whatsapp.provider", shared.getAuthority());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), viewer.getString(R.string.app_name));
        File saved = new File(folder, shared.getLastPathSegment());
        // The saved copy gets a numeric name ending in .jpg, although the comparison below shows
        // its bytes are the served PNG.
        assertTrue(saved.getName().matches("\\d+\\.jpg"));
        try (InputStream served = new URL(web.url("/img/tulip.png")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
        // Only the shape is checked: one digit and two decimals on each side of the slash.
        assertTrue(viewer.progressText.getText().toString().matches("\\d\\.\\d\\dMb/\\d\\.\\d\\dMb"));
    }

    @Test
    public void aFailedDownloadSaysError() throws Exception {
        PreferenceManager.saveImageUrl(web.url("/none/missing.png"));
        InstaDpViewActvity viewer = Robolectric.setupActivity(InstaDpViewActvity.class);
        viewer.share(null);
        Idle.until(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
