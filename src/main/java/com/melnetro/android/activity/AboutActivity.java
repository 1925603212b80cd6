package com.melnetro.android.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melnetro.android.R;
import com.melnetro.android.app.ActionBarActivity;
import com.melnetro.android.utils.PackageUtils;

/**
 * About page: app name and version. Six quick taps on the app name turn on developer mode.
 */
public class AboutActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setActionBarTitle(getString(R.string.about));

        TextView version = (TextView) findViewById(R.id.about_version);
        version.setText(getString(R.string.about_version, PackageUtils.getVersionName()));
        findViewById(R.id.about_app_name).setOnClickListener(new DeveloperModeClickListener(this));
    }
}
