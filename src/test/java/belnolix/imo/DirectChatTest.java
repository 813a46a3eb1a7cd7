/*
 * Drives DirectChatActvity under Robolectric through its two fields and its button. One case
 * checks the VIEW intent built from the code and the number, and that a new instance restores the
 * code. The other checks that each empty field gives its own toast and starts nothing.
 */
package belnolix.imo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import belnolix.imo.directchat.DirectChatActvity;
import belnolix.whatsapp.R;

@RunWith(RobolectricTestRunner.class)
public class DirectChatTest {

    /**
     * Types into both fields and clicks before returning, so callers only inspect the outcome.
     */
    private DirectChatActvity send(String code, String number) {
        DirectChatActvity activity = Robolectric.setupActivity(DirectChatActvity.class);
        ((EditText) activity.findViewById(R.id.code)).setText(code);
        ((EditText) activity.findViewById(R.id.no)).setText(number);
        activity.findViewById(R.id.btn).performClick();
        return activity;
    }

    @Test
    public void opensTheChatLinkAndRemembersTheCode() {
        Intent intent = shadowOf(send("91", "9876543210")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The code and the number are joined with no separator: 91 and 9876543210 become
        // 919876543210.
        assertEquals("https://wa.me/919876543210?text", intent.getDataString());
        assertEquals("com.whatsapp", intent.getPackage());

        // A fresh instance must show 91, so the code was stored when the first send ran.
        DirectChatActvity again = Robolectric.setupActivity(DirectChatActvity.class);
        assertEquals("91", ((EditText) again.findViewById(R.id.code)).getText().toString());
    }

    @Test
    public void emptyFieldsAreRefused() {
        assertEquals(null, shadowOf(send("91", "")).getNextStartedActivity());
        assertEquals("plz No fill", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(send("", "9876543210")).getNextStartedActivity());
        assertEquals("plz Code fill", ShadowToast.getTextOfLatestToast());
    }
}
