/*
 * Shows the notification list on a screen of its own. onCreate binds the toolbar, sets the title
 * and a light white system bar, then places a new NotificationListFragment in contentFragment. The
 * toolbar shows a back button. Scroll callbacks from the fragment are accepted but ignored.
 */
package com.pritafen.survey.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritafen.survey.Fragments.NavigationBaseFragment;
import com.pritafen.survey.Fragments.NotificationListFragment;
import com.pritafen.survey.R;
import com.pritafen.survey.Utilities.Tools;

public class NotificationContainerActivity extends BaseActivity implements NavigationBaseFragment.FragmentScrollCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        ButterKnife.bind(this);

        initToolbar();

        init();
    }

    /**
     * Runs on every onCreate, including recreation, and replaces any restored fragment with a
     * fresh list.
     */
    private void init() {

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .replace(R.id.contentFragment, NotificationListFragment.newInstance())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();

    }

    private void initToolbar() {
        setTitle(getString(R.string.NOTIFICATIONS));

        setSupportActionBar(toolbar);

        Tools.setSystemBarColor(this, R.color.white);
        Tools.setSystemBarLight(this);
    }

    @Override
    protected boolean actionBarBackButton() {
        return true;
    }

    /**
     * Left empty because this screen has no bottom bar to hide on scroll.
     */
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY) {

    }
}
