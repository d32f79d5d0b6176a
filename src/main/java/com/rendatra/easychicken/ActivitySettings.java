package com.rendatra.easychicken;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rendatra.easychicken.util.CommonFunctions;

/** Nothing in the app has a setting yet, so it holds only its toolbar. */
public class ActivitySettings extends AppCompatActivity {

    private CommonFunctions commonFunctions = new CommonFunctions(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.toolbar);
            commonFunctions.setToolbar(getString(R.string.title_settings));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
