/*
 * Registers this device with a company. The user types a code and a company code, or scans a QR
 * code. registerRequest sends both to the registerDevice endpoint through AccessToken.call and
 * saves the returned registration. It then records the company domain and moves to LoginActivity.
 * While resumed, the activity binds LocationService, stores each emitted location and hides the
 * location loading view. On API 26 and above it also asks for phone-state permission, which gates
 * the device-serial info dialog. The request disposable is released in onDestroy, and the location
 * subscription and service binding in onPause.
 */
package com.pritafen.survey.Activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api2;
import com.pritafen.survey.Api.RetrofitException;
import com.pritafen.survey.Models.ErrorResponse;
import com.pritafen.survey.R;
import com.pritafen.survey.Services.LocationService;
import com.pritafen.survey.UI.MessageDialog;
import com.pritafen.survey.Utilities.PermissionsUtils;
import com.pritafen.survey.Utilities.Tools;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SystemRegistrationActivity extends BaseActivity {

    /**
     * Static reference to the latest created instance, set before super.onCreate.
     */
    static SystemRegistrationActivity Instance;
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    private static final int REQUEST_QR_CODE = 1281;
    /**
     * Stays null until a registration succeeds in this activity. It is separate from
     * SplashActivity's baseUrl.
     */
    private static String baseUrl;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.scanCode)
    Button scanCode;
    @BindView(R.id.loadingContainer)
    View loadingContainer;
    @BindView(R.id.urlCode)
    EditText urlCode;
    @BindView(R.id.loadmore_progress)
    ProgressBar loadmore_progress;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loadingLocation)
    View loadingLocation;
    Disposable disposable;
    AwesomeValidation mAwesomeValidation;
    MessageDialog messageDialog;
    private LocationService locationService;
    /**
     * Overwritten on every location emission from the bound service.
     */
    private Location mCurrentLocation;
    private static final String TAG = "SystemRegistration";

	/**
	 * One connection object is reused because unbindService must receive the same instance passed
	 * to bindService.
	 */
	private final MServiceConnection boundServiceConnection = new MServiceConnection();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_registration);
        ButterKnife.bind(this);
        // initToolbar runs next and replaces this title with SYSTEM_REGISTERATION.
        setTitle(getString(R.string.app_name));
        initToolbar();
        requestPermission();
        init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setupWindowAnimations();
        }
    }

    private void setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // slide in from the start edge on enter
            Slide slide = new Slide(Gravity.START);
            slide.setDuration(500);
            getWindow().setEnterTransition(slide);
        }
    }

    private void requestPermission() {
        // Permission is asked only on API 26 and above. Below that, the info dialog is shown
        // without any check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionsUtils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                PermissionsUtils.requestReadPhoneStatePermission(this);
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Binds on every resume, paired with the unbind in onPause. BIND_AUTO_CREATE starts the
		// service if it is not running.
		bindService(new Intent(this, LocationService.class), boundServiceConnection, BIND_AUTO_CREATE);
	}

	private void init() {
        messageDialog = new MessageDialog(this);
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.UNDERLABEL);
        mAwesomeValidation.setContext(this);
        mAwesomeValidation.setUnderlabelColorByResource(R.color.red_900);
        // Only etCode is validated, and urlCode may be empty. With multiline mode the pattern
        // needs some line starting with optional spaces and then a non-space, so "   " fails and "
        // ab" passes.
        mAwesomeValidation.addValidation(this, R.id.etCode, "(?m)^\\s*\\S+[\\s\\S]*$",
                R.string.EMPTY_FIELD);
    }

    @Override protected boolean actionBarBackButton() {
        return false;
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.SYSTEM_REGISTERATION));
        // The system bar colour is only set from API 21.
        Tools.setSystemBarLight(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Tools.setSystemBarColor(this, R.color.logoBlue);
        }
    }

    @OnClick(R.id.scanCode)
    public void onScanClicked() {
        // Without camera permission, the first tap only requests it. onRequestPermissionsResult
        // ignores the camera result, so the user has to tap again to open the scanner.
        if (PermissionsUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            startActivityForResult(new Intent(this, ScanQrCodeActivity.class), REQUEST_QR_CODE);
        } else {
            PermissionsUtils.requestCameraPermission(this);
        }
    }

    @OnClick(R.id.infoIcon)
    public void onInfoIconClicked() {
	    // On API 26 and above without the permission, the tap only re-requests it and shows no
	    // dialog.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionsUtils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                PermissionsUtils.requestReadPhoneStatePermission(this);
            }  else {
                MessageDialog messageDialog = new MessageDialog(this);
                messageDialog.show();
                messageDialog.setTitle(getString(R.string.DEVICE_INFO));
                messageDialog.setBackgroundColor(getResources().getColor(R.color.logoGrey));
                messageDialog.setIconSource(R.drawable.ic_info);
                // The content is the DEVICE_SERIAL label, a line separator, the serial, and a
                // trailing line separator.
                messageDialog.setContent(
                        getString(R.string.DEVICE_SERIAL) + System.getProperty("line.separator") + Tools.getDeviceSerial(
                                this) + System.getProperty("line.separator"));
                messageDialog.setButtonText(getString(R.string.CLOSE));
            }
        } else {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.show();
            messageDialog.setTitle(getString(R.string.DEVICE_INFO));
            messageDialog.setBackgroundColor(getResources().getColor(R.color.logoGrey));
            messageDialog.setIconSource(R.drawable.ic_info);
            messageDialog.setContent(
                    getString(R.string.DEVICE_SERIAL) + System.getProperty("line.separator") + Tools.getDeviceSerial(
                            this) + System.getProperty("line.separator"));
            messageDialog.setButtonText(getString(R.string.CLOSE));
        }
    }

    @OnClick(R.id.continueBtn)
    public void onContinueClicked() {
        // validate shows the error under etCode and returns false when the code is blank, so no
        // request is sent.
        if (mAwesomeValidation.validate()) {
            // Argument order is (code, companyCode). registerRequest passes them to registerDevice
            // as (companyCode, code, "location").
            registerRequest(etCode.getText().toString(),urlCode.getText().toString());
        }
    }


    private void registerRequest(String code,String companyCode) {
        // The loading overlay is hidden again in both the success and the error callback.
        loadingContainer.setVisibility(View.VISIBLE);
        // Stored so onDestroy can dispose it. A second request overwrites the reference to the
        // first.
        disposable = AccessToken.call(this,
                Api2.getInstance().otherEndpoints().registerDevice(companyCode, code,"location"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(register -> {
                            loadingContainer.setVisibility(View.GONE);
									// The registration is saved before moving on, so
									// SplashActivity finds it on the next launch and skips this
									// screen.
									register.saveToSharedPrefs(getApplicationContext());
                                    baseUrl = register.getCompany().getDomain();
                                    Toast.makeText(this,
                                            getString(R.string.ENTRANCE_SUCCESSFUL),
                                            Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(this, LoginActivity.class));
                                    // Finishing removes registration from the back stack after
                                    // success.
                                    finish();
                                },
                        e -> {
                            loadingContainer.setVisibility(View.GONE);
                            messageDialog.setButtonText(getString(R.string.CLOSE));
                            // The error is expected to be a RetrofitException. The server's error
                            // body wins first, then a network failure, and otherwise a generic
                            // message.
                            RetrofitException error = (RetrofitException) e;
                            ErrorResponse response = error.errorResponse();
                            if (response != null) {
                                messageDialog.setTitle(getString(R.string.AUTH_ERROR));
                                messageDialog.setContent(response.getMessage());
                            } else if (error.getKind() == RetrofitException.Kind.NETWORK) {
                                messageDialog.setTitle(getString(R.string.UNKOWN_ERROR));
                                messageDialog.setContent(getString(R.string.INTERNET_PROBLEM));
                            } else {
                                // In this branch no title is set, so the dialog keeps whatever
                                // title it had before.
                                messageDialog.setContent(getString(R.string.UNKOWN_ERROR));
                            }
                            messageDialog.show();
                        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_QR_CODE) {
            // A cancelled scan or any non-OK result is ignored. On success, data must carry both
            // extras.
            if (resultCode == RESULT_OK) {
                // The scanner returns the code under "QR_CODE" and the company code under "cc".
                registerRequest(data.getStringExtra("QR_CODE"),data.getStringExtra("cc"));
            }
        }
    }

    //Permissions
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_PHONE_STATE and REQUEST_PERMISSION_LOCATION are handled; any other result is
        // ignored.
        switch (requestCode) {

            // phone state (device serial) permission
            case PermissionsUtils.REQUEST_PHONE_STATE: {
                // Only an explicit denial shows the dialog. An empty grantResults, as when the
                // request is interrupted, does nothing.
                if (grantResults.length > 0 && grantResults[0]
                        != PackageManager.PERMISSION_GRANTED) {
                    messageDialog = new MessageDialog(this);
                    messageDialog.setTitle(getString(R.string.PERMISSION_NOT_GRANTED));
                    messageDialog.setContent(getString(R.string.SERIAL_NEEDED));
                    messageDialog.setButtonText(getString(R.string.ALLOW_PERMISSION));
                    messageDialog.show();
                    // Dismissing the dialog asks again, so each denial leads to another prompt
                    // until the permission is granted.
                    messageDialog.setOnDismissListener(dialog -> {
                        requestPermission();
                    });
                }
                return;
            }
            // location permission
            case PermissionsUtils.REQUEST_PERMISSION_LOCATION: {
                if (grantResults.length > 0 && grantResults[0]
                        != PackageManager.PERMISSION_GRANTED) {
                    // No location request is made in this file. This branch handles the result if
                    // one arrives with that code.
                    messageDialog = new MessageDialog(this);
                    messageDialog.setTitle(getString(R.string.PERMISSION_NOT_GRANTED));
                    messageDialog.setContent(getString(R.string.LOCATION_NEEDED));
                    messageDialog.show();
                }
                return;
            }


        }

    }

    @Override
    protected void onDestroy() {
        // Disposing stops the request's callbacks from touching views after the activity is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

	@Override
	protected void onPause() {
		super.onPause();
		// The location subscription is disposed before unbinding, so no updates reach the paused
		// activity.
		if (boundServiceConnection.subscription != null && !boundServiceConnection.subscription.isDisposed()) {
			boundServiceConnection.subscription.dispose();
		}
		// onResume always binds, so the binding is released here even before the service
		// connects or after it was lost.
		unbindService(boundServiceConnection);
	}

    /**
     * Returns null until a registration succeeds in this activity.
     */
    public static String getBaseUrl() {
        return baseUrl;
    }


	/**
	 * Receives the LocationService binder and holds the location subscription between connect and
	 * pause or disconnect.
	 */
	private class MServiceConnection implements ServiceConnection {
		Disposable subscription;

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder binder) {
			// The cast requires the binder to come from LocationService's MyBinder.
			LocationService.MyBinder myBinder = (LocationService.MyBinder) binder;
			locationService = myBinder.getService();
			// A fresh subscription is made on each connect. The previous one was disposed in
			// onPause or onServiceDisconnected.
			subscription = locationService.onLocationUpdates().subscribe(location -> {
                // The first location hides the loading view, and later emissions only replace
                // mCurrentLocation.
                loadingLocation.setVisibility(View.GONE);
                mCurrentLocation = location;
				Log.d(TAG, "onServiceConnected: SystemRegistrationActivity received new location" + location.getLatitude());
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Called when the service connection is lost; the binding stays until onPause unbinds
			// it.
			if (subscription != null && !subscription.isDisposed()) {
				subscription.dispose();
			}
			// Cleared so that no code uses a service whose connection is gone.
			locationService = null;
		}
	}
}
