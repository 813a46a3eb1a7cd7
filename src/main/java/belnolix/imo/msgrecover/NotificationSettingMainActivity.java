/*
 * Settings screen with two switches: one mirrors whether aisha holds notification listener access
 * and opens the system listener settings when the user's choice differs from that access. The
 * other stores the recover flag in PreferenceManager, which aisha checks before saving anything.
 * onCreate first asks for listener access with a dialog if it is missing, then sets both switches
 * from the current state before attaching their listeners. onResume repeats that sync when the
 * user returns from the system settings. A button handler opens NotiDataMainActivity.
 */
package belnolix.imo.msgrecover;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.startapp.sdk.adsbase.StartAppAd;

import belnolix.imo.BaseActivity;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;

public class NotificationSettingMainActivity extends BaseActivity {
    public SwitchCompat listenerSwitch, recoverSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting_activity_main);

        checkPermission();
        listenerSwitch = findViewById(R.id.sw1);
        recoverSwitch = findViewById(R.id.sw2);
        Button add = findViewById(R.id.add);

        updateSwitches();

        // This listener is attached after the first updateSwitches, so that initial setChecked
        // does not fire it. In onResume, a changed access state does fire it, which stores the
        // flag but, as the switch then matches the access, does not open the settings again.
        listenerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceManager.setListenerEnabled(isChecked);
                // Settings open only when the wanted state differs from real access, e.g.
                // switching on while access is off stores true, isListenerEnabled returns false,
                // and the system screen opens, since only there can the user grant listener
                // access.
                if (isChecked == isListenerEnabled()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }else{
                    // Same action string as the constant, written out because
                    // Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS only exists from API 22.
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                }


            }
        });

        recoverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceManager.setRecoverEnabled(isChecked);
                // Re-reads both switches; the recover switch already matches the stored flag, and
                // setChecked with an unchanged value does not fire the listener, so this does not
                // loop.
                refreshSwitches(NotificationSettingMainActivity.this);


            }
        });


    }

    public final boolean isListenerEnabled() {

        ComponentName cn = new ComponentName(this, aisha.class);
        String flat = android.provider.Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        // The secure setting holds the flattened names of all enabled listener components and is
        // null when there are none; a substring match on this service's name means access is
        // granted.
        return flat != null && flat.contains(cn.flattenToString());


    }


    public final void checkPermission() {
        ComponentName cn = new ComponentName(this, aisha.class);
        String flat = android.provider.Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        final boolean enabled = flat != null && flat.contains(cn.flattenToString());
        if (enabled) {

        } else {


            // Repeats the check in isListenerEnabled and prompts only when access is missing;
            // choosing Cancel closes this activity.
            AlertDialog.Builder dialog = buildDialog("Read Notification Permission Required", "App wont work without this permission");
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }else{
                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    }
                }
            });

            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    dialogInterface.dismiss();
                }
            });
            // setCanceledOnTouchOutside applies to the shown dialog, so a tap outside does not
            // dismiss it while the back key still can.
            dialog.show().setCanceledOnTouchOutside(false);
        }


    }




    public AlertDialog.Builder buildDialog(String title, String content) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(content);
        return dialog;
    }


    /**
     * Static entry point that only runs updateSwitches on the given activity.
     */
    public static void refreshSwitches(NotificationSettingMainActivity activity) {
        activity.updateSwitches();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resyncs after the user comes back from the system listener settings, where access may
        // have changed.
        updateSwitches();
    }

    public final void updateSwitches() {
        // setChecked fires an attached listener only when the state actually changes.
        if (isListenerEnabled()) {
            listenerSwitch.setChecked(true);
        } else {
            listenerSwitch.setChecked(false);
        }
        if (PreferenceManager.isRecoverEnabled()) {
            recoverSwitch.setChecked(true);
        } else {
            recoverSwitch.setChecked(false);

        }

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        StartAppAd.onBackPressed(this);
    }

    /**
     * Takes a View so it matches Android's click handler form for layout onClick bindings.
     */
    public void opennotidta(View view) {
        startActivity(new Intent(NotificationSettingMainActivity.this,NotiDataMainActivity.class));

    }
}
