/*
 * Lets the user type a country code and a phone number, then opens a chat with that number in the
 * app whose package is com.whatsapp, and remembers the code for next time. onCreate finds the
 * views and fills in the code saved last time. The click handler checks both fields, saves the
 * code and starts a VIEW intent. onRestart shows a StartApp ad each time the activity comes back
 * after being stopped.
 */
package belnolix.imo.directchat;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.startapp.sdk.adsbase.StartAppAd;

import belnolix.imo.BaseActivity;
import belnolix.imo.utils.PreferenceManager;
import belnolix.whatsapp.R;

public class DirectChatActvity extends BaseActivity {
    /**
     * phoneNumber and code are overwritten on every button press with whatever the fields hold at
     * that moment.
     */
    public String phoneNumber = "";
    public Button sendButton;
    public EditText phoneInput, codeInput;
    public String code = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directchat_actvity);
        setTitle("Direct Chat");


        phoneInput = findViewById(R.id.no);
        codeInput = findViewById(R.id.code);

        sendButton = findViewById(R.id.btn);

        // The code field is filled in only when a code was saved before, that is, after an earlier
        // press that passed both checks.
        if (!PreferenceManager.getSavedCode().equalsIgnoreCase(""))
            codeInput.setText("" + PreferenceManager.getSavedCode());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onClick(View v) {
                phoneNumber = phoneInput.getText().toString();
                code = codeInput.getText().toString();

                // The number is checked before the code, so when both are empty only the number
                // toast appears.
                if (phoneNumber.isEmpty()) {
                    Toast.makeText(DirectChatActvity.this, "plz No fill", Toast.LENGTH_LONG).show();
                } else if (code.isEmpty()) {
                    Toast.makeText(DirectChatActvity.this, "plz Code fill", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The code is saved before the launch, so it is remembered even when the
                        // launch then fails.
                        PreferenceManager.saveCode(code);
                        // The code is joined straight onto the number with no separator. For
                        // example, code "91" and number "9876543210" give the path "919876543210".
                        // Uri.parse does not re-encode, so any spaces or plus sign the user typed
                        // stay in the path.
                        Intent sendIntent = new Intent("android.intent.action.VIEW",
                                Uri.parse("https://wa.me/" + code + phoneNumber + "?text"));
                        // Because the intent is pinned to one package, startActivity throws
                        // ActivityNotFoundException when that app is missing, and the catch shows
                        // a toast instead of opening another handler.
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(DirectChatActvity.this, "Sorry, this app is not supported on your phone", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This runs only on a restart after onStop, not when the activity is first created.
        StartAppAd.showAd(getApplicationContext()); // show an ad
    }

}
