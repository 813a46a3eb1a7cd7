/*
 * Creates ActivityMaintence under Robolectric and checks the notice it shows.
 */
package belnolix.imo;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belnolix.imo.appinfo.ActivityMaintence;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    @Test
    public void showsTheMaintenanceNotice() {
        ActivityMaintence activity = Robolectric.setupActivity(ActivityMaintence.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame's first child must itself be a TextView, and the check only needs the
        // word "maintenance" somewhere in its text.
        TextView notice = (TextView) content.getChildAt(0);
        assertTrue(notice.getText().toString().contains("maintenance"));
    }
}
