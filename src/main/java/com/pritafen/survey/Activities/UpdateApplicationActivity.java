package com.pritafen.survey.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.pritafen.survey.R;

/**
 * Tells that a new version is out; its button opens the app's page in the store.
 */
public class UpdateApplicationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_application);
        ButterKnife.bind(this);
    }

    @Override
    protected boolean actionBarBackButton() {
        return false;
    }

    public void onclicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }
}
