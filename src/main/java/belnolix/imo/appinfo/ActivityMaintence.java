package belnolix.imo.appinfo;

import android.os.Bundle;

import i.h_2;

import belnolix.whatsapp.R;

public class ActivityMaintence extends  h_2{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction);

    }
}
