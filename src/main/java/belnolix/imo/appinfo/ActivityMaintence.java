/*
 * Activity that only shows the construction layout, adding nothing else to BaseActivity.
 */
package belnolix.imo.appinfo;

import android.os.Bundle;

import belnolix.imo.BaseActivity;

import belnolix.whatsapp.R;

public class ActivityMaintence extends  BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction);

    }
}
