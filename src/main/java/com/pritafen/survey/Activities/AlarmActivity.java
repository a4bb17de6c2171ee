/*
 * Shows an alarm screen with a back-arrow toolbar: onCreate binds the views, then fills tvAlarm
 * from the "username" extra, using ALARM_OF with the name or plain ALARM when the extra is absent.
 */
package com.pritafen.survey.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritafen.survey.R;

/**
 * Shows an alarm raised by the user named in the extra "username".
 */
public class AlarmActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvAlarm)
    TextView tvAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        // bind must follow setContentView, since the views are looked up in the content just set.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.ALARM));
        String username = getIntent().getStringExtra("username");
        tvAlarm.setText(username != null ? getString(R.string.ALARM_OF, username) : getString(R.string.ALARM));
    }

    @Override
    protected boolean actionBarBackButton() {
        return true;
    }
}
