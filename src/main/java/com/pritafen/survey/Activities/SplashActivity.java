/*
 * Shows a splash screen and, after 500 ms, picks the next screen from stored data. With no saved
 * device registration that has a company, it opens registration. With a registration but no auth
 * response or no token expiry date, it opens login, and otherwise it opens the main screen. The
 * company domain is kept in a static field for getBaseUrl. The splash finishes itself one second
 * after launching the next screen.
 */
package com.pritafen.survey.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Fade;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.Register.RegisterDevice;
import com.pritafen.survey.R;
import com.pritafen.survey.UI.MessageDialog;

import org.joda.time.DateTime;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static reference to the latest created instance, set at the start of onCreate.
     */
    static SplashActivity Instance;

    private static String baseUrl;

    @BindView(R.id.logo)
    ImageView ivLogo;
    @BindView(R.id.tvKokpit)
    TextView tvKokpit;

    private MessageDialog messageDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Instance=this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_activity);
        ButterKnife.bind(this);
        messageDialog = new MessageDialog(this);

        // wait half a second, then decide which screen to launch
        new Handler().postDelayed(this::CheckAuthBeforeLaunch, 500);

        // Exit fade transitions exist only from API 21, so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupWindowAnimations();
        }
    }

    private void setupWindowAnimations() {
        Fade fade = new Fade();
        fade.setDuration(500);
        getWindow().setExitTransition(fade);
    }


    /**
     * Example: a registration with a company plus a saved auth and expiry date goes straight to
     * MainActivity. Without the expiry date, the same registration goes to LoginActivity instead.
     */
    private void CheckAuthBeforeLaunch() {
        AuthResponse auth = AuthResponse.GetFromSharedPrefs(this);
        RegisterDevice register = RegisterDevice.GetFromSharedPrefs(this);
        DateTime dt = AuthResponse.getTokenExpirationDate(this);
        // A registration with a null company counts as unregistered, so baseUrl is set only when a
        // domain is available.
        if ((register != null) && (register.getCompany() != null)) {
            baseUrl = register.getCompany().getDomain();
            if ((auth == null) || (dt == null)) {
                // Shared-element transition: the logo and title views are paired with the
                // transition names TRANSITION_LOGO and TRANSITION_KOKPIT, so views with the same
                // names in the next screen animate from these.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                        Pair.create(ivLogo, getString(R.string.TRANSITION_LOGO)),
                        Pair.create(tvKokpit, getString(R.string.TRANSITION_KOKPIT)));
                startActivity(new Intent(this, LoginActivity.class), options.toBundle()); //go to login
            } else {
                startActivity(new Intent(this, MainActivity.class));//go to main menu
            }
        } else {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this);
            startActivity(new Intent(this, SystemRegistrationActivity.class),
                    options.toBundle());// go to register

        }
        // Finishing is delayed one second so the 500 ms fade and the shared-element transition can
        // play before this activity goes away.
        new Handler().postDelayed(this::supportFinishAfterTransition, 1000);
    }



    /**
     * Static and shared across instances. It stays null until CheckAuthBeforeLaunch finds a
     * registration with a company.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }
}
