/*
 * Feeds hand-built notifications straight to the aisha listener service, then reads table noti of
 * speedy.db directly, so each test checks what was stored rather than what the app reports. The
 * list activity is then driven through its menu items, search view and adapter, and the settings
 * activity through its access prompt and two switches. The tests change the recover flag in
 * PreferenceManager and the secure setting enabled_notification_listeners to move between the off
 * and on paths.
 */
package belnolix.imo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import belnolix.imo.msgrecover.NotiDataMainActivity;
import belnolix.imo.msgrecover.NotificationSettingMainActivity;
import belnolix.imo.msgrecover.aisha;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;

@RunWith(RobolectricTestRunner.class)
public class MessageRecoveryTest {
    /**
     * JUnit makes a new instance per test, so each test has its own created service, which is
     * called directly and never bound by the system.
     */
    private final aisha listener = Robolectric.buildService(aisha.class).create().get();

    /**
     * Posts as if the given package did (id 1, no tag, current user, posted now) and delivers
     * synchronously, so any row exists once this returns.
     */
    private void post(String app, String title, String text, Bitmap icon, String sortKey) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).setSortKey(sortKey).build();
        // A null icon is stored as img "no", as the rows in the storing test show.
        notification.largeIcon = icon;
        listener.onNotificationPosted(new StatusBarNotification(app, app, 1, null, 0, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis()));
    }

    private void post(String title, String text) {
        post("com.whatsapp", title, text, null, "1");
    }

    /** name|msg|img of each row, oldest first. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Opens the app's database file by name, mode 0 being private; a null column joins as the
        // text null.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("speedy.db", 0, null);
        try (Cursor cursor = db.rawQuery("select name, msg, img from noti order by id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
            }
        }
        db.close();
        return rows;
    }

    private static void assertNotLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(text));
        }
    }

    @Test
    public void keepsChatNotificationsWhileRecoveryIsOn() {
        Robolectric.setupActivity(NotiDataMainActivity.class);
        PreferenceManager.setRecoverEnabled(true);
        post("com.whatsapp", "Alice", "see you", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "1");
        String[] row = rows().get(0).split("\\|");
        assertEquals("Alice", row[0]);
        assertEquals("see you", row[1]);
        // An iconless post stores "no" here, so any other value shows the 8x8 icon was recorded.
        assertNotEquals("no", row[2]);
        // The message text must not reach the log while it is being recorded.
        assertNotLogged("see you");
    }

    @Test
    public void storesOnlyNewChatMessagesWithCleanTitles() {
        Robolectric.setupActivity(NotiDataMainActivity.class);
        post("Bob", "off");
        PreferenceManager.setRecoverEnabled(true);
        post("com.other.app", "Bob", "other app", null, "1");
        // The right package but a null sort key is also skipped, as the empty table below proves.
        post("com.whatsapp", "Bob", "no sort key", null, null);
        assertEquals(List.of(), rows());

        // These two posts with text hello, one titled with a message-count suffix, leave a single
        // Bob|hello row.
        post("Bob (2 messages)", "hello");
        post("Bob", "hello");
        // The directional marks U+202A and U+202C around the number and the spaces inside it are
        // removed from the stored name.
        post("\u202A+91 98765 43210\u202C", "call me");
        assertEquals(List.of("Bob|hello|no", "+919876543210|call me|no"), rows());
    }

    @Test
    public void listShowsFiltersAndDeletesKeptMessages() {
        NotiDataMainActivity list = Robolectric.setupActivity(NotiDataMainActivity.class);
        PreferenceManager.setRecoverEnabled(true);
        post("Alice", "one");
        post("Bob", "two");
        post("Alice", "three");
        ShadowLog.clear();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        List<String> shown = new ArrayList<>();
        for (NotiRecord record : list.al_records) {
            shown.add(record.getName() + "|" + record.getMsg());
        }
        // The refreshed list runs newest first, the reverse of the table's id order.
        assertEquals(List.of("Alice|three", "Bob|two", "Alice|one"), shown);
        assertNotLogged("three");

        // Neither "Bob" nor "two" contains "bo" as written, so the one surviving item shows that
        // the filter ignores case.
        list.searchView.setQuery("bo", false);
        assertEquals(1, list.adapter.getItemCount());
        RecyclerView.ViewHolder row = list.adapter.createViewHolder(list.recyclerView, 0);
        // Binds position 0, which is Bob's record after filtering; a plain click on it deletes
        // that record from the table.
        list.adapter.bindViewHolder((NotiAdapter.NotiViewHolder) row, 0);
        row.itemView.performClick();
        assertEquals(List.of("Alice|one|no", "Alice|three|no"), rows());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        assertEquals(List.of(), rows());
        assertEquals(0, list.adapter.getItemCount());
        assertEquals("Delete All Sucess!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsAskForAccessAndStoreTheRecoverFlag() {
        NotificationSettingMainActivity settings = Robolectric.setupActivity(NotificationSettingMainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(settings.listenerSwitch.isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a handler message, so the main looper must
        // run before the effect can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());

        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(), aisha.class);
        // Lists the listener's flattened component as the only enabled listener, which the new
        // screen reads as access granted.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners", service.flattenToString());
        ActivityController<NotificationSettingMainActivity> screen = Robolectric.buildActivity(NotificationSettingMainActivity.class).setup();
        settings = screen.get();
        assertTrue(settings.listenerSwitch.isChecked());
        settings.listenerSwitch.setChecked(false);
        // Unchecking only opens the system listener settings; because the secure setting still
        // lists the service, resume checks the switch again without starting another screen.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        screen.pause().resume();
        assertTrue(settings.listenerSwitch.isChecked());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.recoverSwitch.setChecked(true);
        assertTrue(PreferenceManager.isRecoverEnabled());
        settings.findViewById(R.id.add).performClick();
        Intent list = shadowOf(settings).getNextStartedActivity();
        assertEquals(NotiDataMainActivity.class.getName(), list.getComponent().getClassName());
    }
}
