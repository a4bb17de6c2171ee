/*
 * Hosts the home screen, where a bottom bar switches the content area between a public and a
 * private SurveyListFragment, and a toolbar badge shows a notification count fetched from the
 * server. On create it asks for fine location permission. When stored auth exists it also sends
 * the Firebase messaging token to the server. A launch intent whose "type" extra names an alarm or
 * survey notification is routed to the matching screen. Between onResume and onPause it listens
 * for broadcasts that can send the user to re-registration, login, the alarm screen or home, and
 * stays bound to LocationService. Server requests share one CompositeDisposable that onDestroy
 * disposes.
 */
package com.pritafen.survey.Activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritafen.survey.Activities.Survey.SurveyDetailActivity;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.NoConnectivityException;
import com.pritafen.survey.Api.OtherEndpoints;
import com.pritafen.survey.Api.RetrofitException;
import com.pritafen.survey.Fragments.IOnBackPressed;
import com.pritafen.survey.Fragments.NavigationBaseFragment;
import com.pritafen.survey.Fragments.SurveyListFragment;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.ErrorResponse;
import com.pritafen.survey.Models.NotificationsHelper;
import com.pritafen.survey.R;
import com.pritafen.survey.Services.AppKilledService;
import com.pritafen.survey.Services.LocationService;
import com.pritafen.survey.UI.AutoCompleteEditTextLocation;
import com.pritafen.survey.UI.MessageDialog;
import com.pritafen.survey.UI.NotificationBadge;
import com.pritafen.survey.UI.TextInputDialog;
import com.pritafen.survey.Utilities.PermissionsUtils;
import com.pritafen.survey.Utilities.Tools;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Implements FragmentScrollCallback so content fragments can report their scroll offset, which
 * hides or shows the bottom bar.
 */
public class MainActivity extends BaseActivity implements NavigationBaseFragment.FragmentScrollCallback {


    private static final String TAG = "MainActivity";

    /**
     * REREGISTER, HOME and LOGOUT are boolean extra keys read by broadcastReceiver; AUTH_BACK_HOME
     * is one of the actions the receiver is registered for in onResume.
     */
    public static final String REREGISTER = "REREGISTER";
    public static final String HOME = "HOME";
    public static final String LOGOUT = "LOGOUT";
    public static final String AUTH_BACK_HOME = "AUTH_BACK_HOME";


    @BindView(R.id.navigation)
    BottomNavigationView bottomNavigationView;
    @BindView(R.id.toolbarNotification)
    Toolbar toolbarNotification;
    @BindView(R.id.notifcationBadge)
    NotificationBadge notifcationBadge;
    /**
     * True while the bottom bar is translated down, so animateNavigation starts an animation only
     * when the state actually changes.
     */
    boolean isNavigationHide = false;
    /**
     * The extras are checked in a fixed order, so only the first true flag among REREGISTER,
     * LOGOUT, the alarm flag and HOME acts. An intent with none of them does nothing. The receiver
     * is registered only while the screen is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(REREGISTER, false)) {
                Intent returnIntent = new Intent(MainActivity.this, SystemRegistrationActivity.class);
                startActivity(returnIntent);
                // Finishing after starting registration keeps back navigation from returning to
                // this screen.
                finish();
            } else if (intent.getBooleanExtra(LOGOUT, false)) {
                // Several refused requests, or a refusal during Log out, open one login screen.
                if (!isFinishing()) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            } else if (intent.getBooleanExtra(NotificationsHelper.actionAlarm, false)) {
                handleAlarmNotification(intent);
            } else if (intent.getBooleanExtra(HOME, false)) {
                Intent homeIntent = new Intent(MainActivity.this, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task to the front
                // and removes the activities above it, such as screens opened from here.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }

        }
    };
    private MessageDialog messageDialog;
    /**
     * Starts true, matching the fragment set in onCreate. The navigation listener reads it to skip
     * rebuilding the list when the tapped tab is already shown.
     */
    private boolean isPublic = true;
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Set when the bound connection connects and reset to null when the connection is lost.
     */
    LocationService locationService;
    private final MServiceConnection boundServiceConnection = new MServiceConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A null result means no stored auth, which skips the token registration below.
        AuthResponse authResponse = AuthResponse.GetFromSharedPrefs(this);
        messageDialog = new MessageDialog(this);
        FirebaseApp.initializeApp(this);

        ButterKnife.bind(this);

        initToolbar();

        requestPermissions();

        handleBottomNavigationViewClicks();

        // Shows the public list first because isPublic starts true; the location filter comes from
        // AutoCompleteEditTextLocation.locationName.
        setFragment(SurveyListFragment.newInstance(isPublic, AutoCompleteEditTextLocation.locationName));

        if (authResponse != null) {
            FirebaseApp.initializeApp(this);
            initNotificationToken();
        }

        // Notification launch: a "type" extra equal to typeAlarm opens the alarm screen, one equal
        // to typeSurvey opens the survey detail, and any other value opens nothing extra.
        if (getIntent().getExtras() != null && getIntent().getExtras().get("type") != null) {

            if (getIntent().getExtras().get("type").equals(NotificationsHelper.typeAlarm)) {
                handleAlarmNotification(getIntent());
            }

            if (getIntent().getExtras().get("type").equals(NotificationsHelper.typeSurvey)) {
                handleSurveyNotification(getIntent());
            }
        }
        // start the background service
        try {
            startService(new Intent(this, AppKilledService.class));
        } catch (Exception e) {
            // ignore if the service cannot be started
        }
    }

    /**
     * Shows an explanation dialog only when fine location is not granted. The system prompt is
     * requested when that dialog is dismissed, and its result arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        if (!PermissionsUtils.hasPermissions(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.LOCATION_NOT_GRANTED));
            messageDialog.setContent(getString(R.string.LOCATION_NEEDED));
            messageDialog.setButtonText(getString(R.string.GRANT_PERMISSION));
            if (!isFinishing()) {
                messageDialog.show();

            }
            messageDialog.setOnDismissListener(dialogInterface ->
                    PermissionsUtils.requestLocationPermission(MainActivity.this));
        }
    }

    private void initNotificationToken() {
        // Create channel to show notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // The token is fetched asynchronously; on failure it is only logged and nothing is sent to
        // the server.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }
                    String token = task.getResult().getToken();
                    Log.i(TAG, token);
                    sendTokenToServer(token);
                });
    }

    /**
     * Sends the request through AccessToken.call on the io scheduler and handles the outcome on
     * the main thread. Success is ignored. Errors are only logged, using the server message when
     * the throwable is a RetrofitException that carries one.
     */
    private void sendTokenToServer(String token) {
        // Shares the disposables with getNotificationCountApiRequest; onDestroy disposes them all.
        disposable.add(AccessToken.call(this, Api.getInstance().otherEndpoints()
                .sendNotificationData(new OtherEndpoints.SendNotificationDataRequest(token)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        device -> {
                            // we don't care about result
                        },
                        throwable -> {
                            ErrorResponse errorResponse = throwable instanceof RetrofitException ? ((RetrofitException) throwable).errorResponse() : null;
                            if (errorResponse != null) {
                                Log.i(TAG, errorResponse.getMessage());
                            } else {
                                Log.i(TAG, getString(R.string.UNKOWN_ERROR));
                            }
                        }
                ));
    }

    @OnClick(R.id.notifcationBadge)
    public void onNotificationBadgeClicked() {
        startActivity(new Intent(this, NotificationContainerActivity.class));
    }

    /**
     * Refreshes the badge count, then opens AlarmActivity and copies an optional "username" extra.
     * It serves both a notification launch and an alarm broadcast.
     */
    private void handleAlarmNotification(Intent intent) {
        getNotificationCountApiRequest();
        Intent alarmIntent = new Intent(this, AlarmActivity.class);

        if (intent.getExtras().get("username") != null) {
            alarmIntent.putExtra("username", (String) intent.getExtras().get("username"));
        }

        startActivity(alarmIntent);
    }

    private void handleSurveyNotification(Intent intent) {
        getNotificationCountApiRequest();
        Intent surveyIntent = new Intent(this, SurveyDetailActivity.class);

        if (intent.getExtras().get("id") != null) {
            // The id arrives as a string and is parsed to the int "SurveyId" extra, so "42"
            // becomes 42; text that is not a number makes parseInt throw NumberFormatException.
            surveyIntent.putExtra("SurveyId", Integer.parseInt((String) intent.getExtras().get("id")));
        }

        startActivity(surveyIntent);
    }

    private void initToolbar() {
        setSupportActionBar(toolbarNotification);

        Tools.setSystemBarColor(this, R.color.white);
        Tools.setSystemBarLight(this);

    }

    @Override
    protected boolean actionBarBackButton() {
        return false;
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        // The current fragment gets the first chance to consume back. The exit confirmation
        // appears only when the fragment is not an IOnBackPressed or returns false.
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed()) {
            TextInputDialog textInputDialog = new TextInputDialog(this);
            // Hiding the text field turns the input dialog into a plain yes/no confirmation.
            textInputDialog.setEtNotVisibility(View.GONE);
            textInputDialog.setTitle(getString(R.string.EXIT));
            textInputDialog.setOnDismissListener(dialogInterface -> {
                if (textInputDialog.isContinueClicked) {
                    // Confirming clears the stored auth before the default back handling closes
                    // the screen; dismissing any other way keeps the user here.
                    AuthResponse.ClearAuth(MainActivity.this, false);
                    MainActivity.super.onBackPressed();
                }
            });
            textInputDialog.show();

        }

    }

    public void handleBottomNavigationViewClicks() {
        // Returning true marks the tapped item as selected, and false leaves other items
        // unselected. Together with the isPublic checks, tapping the current tab again keeps the
        // existing list.
        bottomNavigationView.setOnNavigationItemSelectedListener(
                item -> {
                    switch (item.getItemId()) {
                        case R.id.nav_private:
                            //switch only when public surveys are shown
                            if (isPublic) {
                                setFragment(SurveyListFragment.newInstance(false, AutoCompleteEditTextLocation.locationName));
                                isPublic = false;
                            }
                            return true;

                        case R.id.nav_public:
                            //switch only when private surveys are shown
                            if (!isPublic) {
                                setFragment(SurveyListFragment.newInstance(true, AutoCompleteEditTextLocation.locationName));
                                isPublic = true;
                            }
                            return true;

                        default:
                            return false;
                    }
                });
    }

    private void animateNavigation(final boolean hide) {
        // Returns early when the bar is already in the requested state, so a stream of scroll
        // events does not restart the animation.
        if (isNavigationHide && hide || !isNavigationHide && !hide) return;
        isNavigationHide = hide;
        // Hiding moves the bar down by twice its height, so a 56 px bar moves 112 px and ends
        // below the screen edge. Showing resets the translation to 0. The animation starts after
        // 100 ms and lasts 300 ms.
        int moveY = hide ? (2 * bottomNavigationView.getHeight()) : 0;
        bottomNavigationView.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    /**
     * Replaces whatever is in contentFragment, so only one list exists at a time. No back-stack
     * entry is added, so back never returns to the previous tab.
     */
    private void setFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .replace(R.id.contentFragment, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY) {
        // Any positive vertical offset hides the bar, and an offset of 0 or less, as at the top of
        // the list, shows it again.
        if (scrollY > 0) {
            animateNavigation(true);
        } else {
            animateNavigation(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // These actions decide which broadcasts reach broadcastReceiver. The receiver must be
        // unregistered in onPause to keep registrations paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotificationsHelper.actionAlarm);
        filter.addAction(NotificationsHelper.actionSurvey);
        filter.addAction(NotificationsHelper.actionTodolist);
        filter.addAction(NotificationsHelper.actionTour);
        filter.addAction(AUTH_BACK_HOME);
        filter.addAction("AUTH_UPDATE_UI");

        registerReceiver(broadcastReceiver, filter);

        // Each resume binds and onPause unbinds, keeping the two calls balanced. BIND_AUTO_CREATE
        // creates the service if it is not already running.
        bindService(new Intent(this, LocationService.class),
                boundServiceConnection, Context.BIND_AUTO_CREATE);

        // Refreshes the badge on every return to this screen.
        getNotificationCountApiRequest();
    }

    /**
     * Skips the request when no auth is stored. On success the badge is updated on the main
     * thread. A NoConnectivityException shows a short toast, and other errors are logged.
     */
    private void getNotificationCountApiRequest() {
        AuthResponse authResponse = AuthResponse.GetFromSharedPrefs(this);

        if (authResponse != null) {
            disposable.add(AccessToken.call(this, Api.getInstance().otherEndpoints()
                    .getNotificationCount())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            notificationCountResponse -> {
                                notifcationBadge.setNotificationCount(notificationCountResponse.notificationCount);
                                Log.d(TAG, "notificationCountResponse: notifcations updated!");
                            },
                            throwable -> {
                                if (throwable instanceof NoConnectivityException) {
                                    Toast.makeText(MainActivity.this, "NO INTERNET", Toast.LENGTH_SHORT).show();
                                } else {
                                    ErrorResponse errorResponse = ((RetrofitException) throwable).errorResponse();
                                    if (errorResponse != null) {
                                        Log.i(TAG, "error notification count" + errorResponse);
                                    } else {
                                        Log.i(TAG, "error notification count" + getString(R.string.UNKOWN_ERROR));
                                    }
                                }
                            }
                    ));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(broadcastReceiver);

        // The location subscription is disposed before unbinding so no update arrives after the
        // screen pauses.
        if (boundServiceConnection.subscription != null &&
                !boundServiceConnection.subscription.isDisposed()
        )
            boundServiceConnection.subscription.dispose();

        // onResume always binds, so the binding is released here even before the service
        // connects or after it was lost.
        unbindService(boundServiceConnection);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled. Granting shows a toast. A denial, or an empty
        // result from a cancelled prompt, shows an explanation dialog without asking again.
        switch (requestCode) {
            case PermissionsUtils.REQUEST_PERMISSION_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.LOCATION_PERMISSION_GRANTED), Toast.LENGTH_SHORT).show();
                } else {
                    messageDialog = new MessageDialog(this);
                    messageDialog.setTitle(getString(R.string.PERMISSION_NOT_GRANTED));
                    messageDialog.setContent(getString(R.string.LOCATION_NEEDED));
                    messageDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposes every request started by this screen.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Keeps the location subscription in a field so that both onPause and onServiceDisconnected
     * can dispose it.
     */
    private class MServiceConnection implements ServiceConnection {
        Disposable subscription;

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            LocationService.MyBinder binder = (LocationService.MyBinder) service;

            locationService = binder.getService();
            // Each location update is only logged; nothing else on this screen uses it.
            subscription = locationService.onLocationUpdates()
                    .subscribe(location -> {
                        Log.d(TAG, "onServiceConnected: TourDetail activity received new location" + location.getLatitude());
                    });
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Runs when the service connection is lost unexpectedly; the binding stays until
            // onPause unbinds it.
            if (subscription != null && !subscription.isDisposed())
                subscription.dispose();
            locationService = null;
        }
    }
}
