/*
 * Covers the launch path under Robolectric: which screen the splash opens with nothing stored,
 * with a registered device and with a logged-in user, then device registration and login.
 * Registration is driven both by typing the company and device codes and by a QR photo fed through
 * the scanner's camera request. photoOf draws that code, and scan() relays the two activity
 * results by hand. Success is checked through the screen finishing, the next activity, the toast
 * and what was saved in shared preferences. Refusals are checked through the server's message in a
 * dialog or the EMPTY_FIELD label placed right after the field.
 */
package com.pritafen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pritafen.survey.Activities.LoginActivity;
import com.pritafen.survey.Activities.MainActivity;
import com.pritafen.survey.Activities.ScanQrCodeActivity;
import com.pritafen.survey.Activities.SplashActivity;
import com.pritafen.survey.Activities.SystemRegistrationActivity;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.Register.RegisterDevice;
import com.pritafen.survey.Utilities.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The launch: the splash's three routes, device registration (typed or scanned) and login.
 */
public class StartTest extends AppTest {

    @Test
    public void splashWithNothingStoredOpensRegistration() {
        // Right after setup nothing has been started; the route appears only once the test has
        // idled 600 ms.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(nextStarted(splash));
        idleFor(600);
        assertEquals(SystemRegistrationActivity.class, nextStarted(splash));
    }

    @Test
    public void splashWhenRegisteredOpensLogin() {
        // registered() is used for its return value here: the class the splash opened once a
        // device is registered.
        assertEquals(LoginActivity.class, registered());
    }

    @Test
    public void splashWhenLoggedInOpensHome() {
        loggedIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(600);
        assertEquals(MainActivity.class, nextStarted(splash));
    }

    /**
     * Puts the company code in urlCode and the device code in etCode, then taps continue; the
     * caller checks the outcome.
     */
    private SystemRegistrationActivity typeRegistration(String company, String device) {
        SystemRegistrationActivity activity = start(SystemRegistrationActivity.class);
        ((EditText) activity.findViewById(R.id.urlCode)).setText(company);
        ((EditText) activity.findViewById(R.id.etCode)).setText(device);
        click(activity, R.id.continueBtn);
        return activity;
    }

    private void assertRegisteredAndOnLogin(SystemRegistrationActivity activity) {
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class, nextStarted(activity));
        assertEquals(app.getString(R.string.ENTRANCE_SUCCESSFUL), ShadowToast.getTextOfLatestToast());
        assertEquals("http://localhost:" + PORT + "/api/", RegisterDevice.GetFromSharedPrefs(app).getCompany().getDomain());
    }

    @Test
    public void typedCodesRegisterTheDevice() {
        assertRegisteredAndOnLogin(typeRegistration("DEMO", "DEV-001"));
    }

    @Test
    public void emptyDeviceCodeIsRefusedUnderTheFieldAndSendsNothing() {
        // A device code of two spaces must fail validation, the same as an empty one.
        SystemRegistrationActivity activity = typeRegistration("DEMO", "  ");
        View field = activity.findViewById(R.id.etCode);
        ViewGroup form = (ViewGroup) field.getParent();
        // The validation label is inserted as the sibling right after etCode in the same parent,
        // so the test reads the child at the field's index plus one. The loading overlay staying
        // GONE shows no request was started.
        assertEquals(app.getString(R.string.EMPTY_FIELD), text(form.getChildAt(form.indexOfChild(field) + 1), 0));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainer).getVisibility());
    }

    @Test
    public void refusedCodeShowsTheServersMessage() {
        // The server refuses the code NOPE: its message is shown in a dialog, nothing is saved to
        // shared preferences and the screen stays open.
        SystemRegistrationActivity activity = typeRegistration("DEMO", "NOPE");
        waitFor(() -> dialogContent() != null);
        assertEquals("Unknown company or device code", dialogContent());
        assertNull(RegisterDevice.GetFromSharedPrefs(app));
        assertTrue(!activity.isFinishing());
    }

    private static Bitmap photoOf(String text) throws Exception {
        // Encodes the text as a 200 by 200 QR matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major copy: index i maps to x = i % 200 and y = i / 200, so i = 201 is pixel (1,
            // 1); set modules become opaque black and the rest opaque white.
            pixels[i] = matrix.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        }
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    /**
     * Opens the scanner from the registration screen, hands it the photo as the camera app
     * would, and hands its result back to the registration screen.
     */
    private ShadowActivity.IntentForResult scan(SystemRegistrationActivity registration, Bitmap photo) {
        // The camera permission is granted before the tap, so the click is expected to lead
        // straight to the scanner request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(registration, R.id.scanCode);
        // The registration screen must have asked ScanQrCodeActivity for a result, and that same
        // intent then starts the scanner.
        ShadowActivity.IntentForResult scanRequest = nextStartedForResult(registration, ScanQrCodeActivity.class);
        ScanQrCodeActivity scanner = start(ScanQrCodeActivity.class, scanRequest.intent);
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        // The scanner must in turn ask for an image capture; the photo is handed back under the
        // "data" extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(scanner).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Receiving the photo must finish the scanner whether or not a code was found. Its result
        // code and intent are then delivered to the registration screen on the original request.
        assertTrue(scanner.isFinishing());
        shadowOf(registration).receiveResult(scanRequest.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return scanRequest;
    }

    @Test
    public void scannedQrCodeRegistersTheDevice() throws Exception {
        SystemRegistrationActivity registration = start(SystemRegistrationActivity.class);
        // The QR text carries the company and device codes as the pairs cc and code, and must lead
        // to the same outcome as typing them.
        scan(registration, photoOf("cc=DEMO&code=DEV-001"));
        assertRegisteredAndOnLogin(registration);
    }

    @Test
    public void photoWithoutQrCodeSaysSoAndReturnsNothing() {
        SystemRegistrationActivity registration = start(SystemRegistrationActivity.class);
        // An all-white 100 by 100 image holds no code, so the scan must toast QR_NOT_FOUND and
        // leave the loading overlay hidden.
        int[] white = new int[100 * 100];
        java.util.Arrays.fill(white, 0xFFFFFFFF);
        scan(registration, Bitmap.createBitmap(white, 100, 100, Bitmap.Config.ARGB_8888));
        assertEquals(app.getString(R.string.QR_NOT_FOUND), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, registration.findViewById(R.id.loadingContainer).getVisibility());
    }

    @Test
    public void firstLocationFixHidesTheLocationSpinner() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SystemRegistrationActivity activity = start(SystemRegistrationActivity.class);
        waitFor(() -> true);
        // Before any fix arrives the location spinner is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingLocation).getVisibility());
        // The fix is injected through the LocationManager of locationService, and the spinner must
        // then turn GONE.
        LocationManager manager = (LocationManager) locationService.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.0);
        fix.setLongitude(29.0);
        shadowOf(manager).simulateLocation(fix);
        waitFor(() -> activity.findViewById(R.id.loadingLocation).getVisibility() == View.GONE);
    }

    @Test
    public void infoIconShowsTheDeviceSerial() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SystemRegistrationActivity activity = start(SystemRegistrationActivity.class);
        click(activity, R.id.infoIcon);
        assertTrue(dialogContent().contains(Tools.getDeviceSerial(app)));
    }

    @Test
    public void loginStoresTheAnswerAndOpensHome() {
        registered();
        LoginActivity login = start(LoginActivity.class);
        // The logo and title must carry the shared-element transition names from the string
        // resources.
        assertEquals(app.getString(R.string.TRANSITION_LOGO), login.findViewById(R.id.logo).getTransitionName());
        assertEquals(app.getString(R.string.TRANSITION_KOKPIT), login.findViewById(R.id.tvKokpit).getTransitionName());
        ((EditText) login.findViewById(R.id.etCode)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class, nextStarted(login));
        // The saved AuthResponse must belong to user 1, and its access token must be a key in the
        // server's tokens object.
        AuthResponse auth = AuthResponse.GetFromSharedPrefs(app);
        assertEquals(1, auth.getUser().getId());
        assertTrue(server.state().getAsJsonObject("tokens").has(auth.getAccessToken()));
    }

    @Test
    public void emptyLoginPasswordIsRefusedUnderTheField() {
        // With only the code typed, EMPTY_FIELD must appear right after etPassword and no loading
        // overlay is shown.
        registered();
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etCode)).setText("1001");
        click(login, R.id.btnLogin);
        ViewGroup form = (ViewGroup) login.findViewById(R.id.etPassword).getParent();
        assertEquals(app.getString(R.string.EMPTY_FIELD), text(form.getChildAt(form.indexOfChild(login.findViewById(R.id.etPassword)) + 1), 0));
        assertEquals(View.GONE, login.findViewById(R.id.loadingContainer).getVisibility());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        registered();
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etCode)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        click(login, R.id.btnLogin);
        waitFor(() -> dialogContent() != null);
        assertEquals("Wrong code or password", dialogContent());
        // A wrong password leaves no AuthResponse saved in shared preferences.
        assertNull(AuthResponse.GetFromSharedPrefs(app));
    }
}
