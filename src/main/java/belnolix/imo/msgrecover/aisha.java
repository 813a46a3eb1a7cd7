/*
 * A notification listener service that copies WhatsApp notification titles, texts and large icons
 * into the "noti" table of speedy.db, which NotiDataMainActivity displays. onCreate opens the
 * database, and onNotificationPosted drops posts by package name, missing extras or missing sort
 * key. It then passes on only while the recover flag from PreferenceManager is set.
 * processNotification pulls out title and text, encodes the icon as Base64 PNG, cleans the title,
 * and saves through saveNotification, which inserts only when no row has the same name and
 * message. The table itself is created by NotiDataMainActivity; until then the query throws and
 * the catch only prints it.
 */
package belnolix.imo.msgrecover;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import belnolix.imo.utils.PreferenceManager;

public class aisha extends NotificationListenerService {
    public SQLiteDatabase db;
    public ArrayList<NotificationModel> notifications = new ArrayList<>();

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void onNotificationPosted(StatusBarNotification sbn) {


        // A substring test, so any package whose name contains that text passes, e.g.
        // "com.whatsapp.w4b".
        if (!sbn.getPackageName().contains("com.whatsapp")) {
            return;
        }


        Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }
        Bundle extras = notification.extras;
        if (extras == null) {
            return;
        }


        if(sbn.getNotification().getSortKey()==null)return;
        if(PreferenceManager.isRecoverEnabled()){
            processNotification(sbn,extras);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public void processNotification(StatusBarNotification data, Bundle extras) {
        String title = "";
        String text = "";

        // Title and text may arrive as String or SpannableString; any other type leaves the empty
        // string set above.
        if (extras.get(Notification.EXTRA_TITLE) instanceof String) {
            title = extras.getString(Notification.EXTRA_TITLE);
        } else if (extras.get(Notification.EXTRA_TITLE) instanceof SpannableString) {
            title = ((SpannableString) extras.get(Notification.EXTRA_TITLE)).toString();
        }

        if (extras.get(Notification.EXTRA_TEXT) instanceof String) {
            text = extras.getString(Notification.EXTRA_TEXT);
        } else if (extras.get(Notification.EXTRA_TEXT) instanceof SpannableString) {
            text = ((SpannableString) extras.get(Notification.EXTRA_TEXT)).toString();
        }


        // Logs which notification extras are set, never their values, as they hold private chats.
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.e("kriva",key+" : " + (extras.get(key) != null ? "set" : "NULL"));


            }
        }
        Bitmap avatar = data.getNotification().largeIcon;
        // "no" is stored in the img column when the notification has no large icon.
        String enCoded = "no";
        if(avatar !=null){
            enCoded = encodeBitmap(avatar);
        }

        title = title.trim();
        // a '+' at index 1 marks a phone number title: keep only digits and '+'
        if (title.indexOf('+') == 1) {
            // Strips everything except digits and '+', e.g. "a+12 345" becomes "+12345".
            title = title.replaceAll("[^0-9+]*", "");
        }

        // Drops a parenthesized suffix and the character before it, e.g. "Ann (2 messages)" has
        // "(" at 4 and becomes "Ann"; a "(" at index 0 is left alone.
        if (title.indexOf("(") > 0) {
            title = title.substring(0, title.indexOf("(") - 1);
        }

        Log.d("DDa","title: |" + text.length()+"|"+enCoded.length());

        NotificationModel model = new NotificationModel();
        model.setMsg(text);
        model.setUserName(title);
        model.setTime(data.getPostTime());
        model.setImg(enCoded);

        // The list is never cleared, so every earlier entry is saved again on each post, each with
        // its own icon. Repeats are skipped by saveNotification's name and text check.
        notifications.add(model);
        if (notifications != null && notifications.size() > 0) {
            for (int i = 0; i < notifications.size(); i++) {
                Log.d("DDa","title: |" + notifications.get(i).getUserName().length()+"|"+notifications.get(i).getMsg().length());
                saveNotification(notifications.get(i).getUserName(),notifications.get(i).getMsg(),""+notifications.get(i).getImg());


            }

        }
    }


    public String encodeBitmap(Bitmap imgbm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by compress.
        imgbm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteFormat = baos.toByteArray();

        // Base64.DEFAULT inserts line breaks into long output, which is stored as is.
        return Base64.encodeToString(byteFormat, Base64.DEFAULT);
    }


    public final void saveNotification(String name, String msg, String icon) {
        try {
            // Duplicates are judged by name and message only, so a later icon for the same pair is
            // never stored.
            Cursor result = db.rawQuery("select * from noti where name=? and msg=?", new String[]{name, msg});

            if (result != null) {
                if (!result.moveToNext()) {
                    // id is filled by autoincrement and uid is left null.
                    db.execSQL("insert into noti(name,msg,img) values (?,?,?)", new Object[]{name, msg, icon});
                }
            }
            if (result != null) {
                result.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        db.close();

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Opens the same file NotiDataMainActivity uses, so both hold their own handle on it.
        db = openOrCreateDatabase("speedy.db", MODE_PRIVATE, null);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


}
