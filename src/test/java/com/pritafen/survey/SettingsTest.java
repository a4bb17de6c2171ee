/*
 * Drives the settings-related screens under Robolectric through helpers inherited from AppTest,
 * checking both what the UI shows and what the server recorded. Each test starts its activity,
 * logging in first where the screen needs it, and taps views by id. It then waits on or inspects
 * finishing, toasts, dialogs and started intents. The password tests read the server's users array
 * back through password() to show the change was stored or refused. The reset test pulls the token
 * out of the captured mail text before typing it in.
 */
package com.pritafen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.pritafen.survey.Activities.ChangePasswordActivity;
import com.pritafen.survey.Activities.ForgotPasswordActivity;
import com.pritafen.survey.Activities.MainActivity;
import com.pritafen.survey.Activities.SettingsActivity;
import com.pritafen.survey.Activities.UpdateApplicationActivity;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.AuthEndpoints;
import com.pritafen.survey.Utilities.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: language, change and forgotten password, device info, and the update screen.
 */
public class SettingsTest extends AppTest {

    /**
     * Sets the text directly on the EditText with that id; the cast throws ClassCastException if
     * the id belongs to another kind of view.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * User numbers start at 1 while the server's users array is zero-based, so password(1) reads
     * the password of element 0.
     */
    private String password(int user) {
        return server.state().getAsJsonArray("users").get(user - 1).getAsJsonObject().get("password").getAsString();
    }

    @Test
    public void pickingTurkishRestartsHomeAndScreensThenSpeakTurkish() {
        loggedIn();
        SettingsActivity settings = start(SettingsActivity.class);
        assertEquals("English, US", text(settings, R.id.langTv));
        click(settings, R.id.languageLinearLayout);
        // Choosing item 0 must change nothing: the screen stays open and no activity is started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        click(settings, R.id.languageLinearLayout);
        // Item 1 switches to Turkish, which must finish settings and relaunch MainActivity; a
        // fresh SettingsActivity then shows the Turkish label and the Turkish title.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(settings.isFinishing());
        assertEquals(MainActivity.class, nextStarted(settings));
        SettingsActivity again = start(SettingsActivity.class);
        assertEquals("Turkish, TR", text(again, R.id.langTv));
        assertEquals("Ayarlar", again.getTitle().toString());
    }

    @Test
    public void changedPasswordIsConfirmedAndTheScreenCloses() {
        loggedIn();
        ChangePasswordActivity activity = start(ChangePasswordActivity.class);
        type(activity, R.id.etCurrentPassword, "secret1");
        type(activity, R.id.etNewPassword, "secret2");
        click(activity, R.id.btnChangePassword);
        // The request runs asynchronously, so the test waits for the screen to finish before
        // reading the toast and the server's stored password.
        waitFor(activity::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals("secret2", password(1));
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessage() {
        loggedIn();
        ChangePasswordActivity activity = start(ChangePasswordActivity.class);
        type(activity, R.id.etCurrentPassword, "nope");
        type(activity, R.id.etNewPassword, "secret2");
        click(activity, R.id.btnChangePassword);
        // On refusal the server's own message is shown in a dialog, the stored password stays
        // secret1 and the screen stays open.
        waitFor(() -> dialogContent() != null);
        assertEquals("Current password is wrong", dialogContent());
        assertEquals("secret1", password(1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedTokenAndLoginWorks() {
        loggedIn();
        ForgotPasswordActivity activity = start(ForgotPasswordActivity.class);
        type(activity, R.id.etEmail, "inspector@example.com");
        click(activity, R.id.btnSendToken);
        // The reset fields become visible only after the token request has succeeded, so their
        // visibility is the signal to go on.
        waitFor(() -> activity.findViewById(R.id.resetLayout).isShown());
        // The token is the first run of non-space characters after "reset token: " in the captured
        // mail; find() fails the test if no mail carried one.
        Matcher token = Pattern.compile("reset token: (\\S+)").matcher(mail.toString());
        assertTrue(token.find());
        type(activity, R.id.etToken, token.group(1));
        type(activity, R.id.etNewPassword, "fresh1");
        click(activity, R.id.btnResetPassword);
        waitFor(activity::isFinishing);
        // A login through the API with user code 1001 and the new password must return user id 1,
        // which shows the reset took effect on the server.
        assertEquals(1, Api.getInstance().auth().login(new AuthEndpoints.LoginRequest("1001", "fresh1"), "user")
                .blockingFirst().getUser().getId());
    }

    @Test
    public void infoIconShowsTheDeviceSerial() {
        loggedIn();
        // READ_PHONE_STATE is granted before the screen starts; the dialog body must then contain
        // the value Tools.getDeviceSerial returns for the app.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsActivity settings = start(SettingsActivity.class);
        click(settings, R.id.infoIcon);
        assertEquals(app.getString(R.string.DEVICE_INFO), text(latestDialog(), R.id.tvTitle));
        assertTrue(dialogContent().contains(Tools.getDeviceSerial(app)));
    }

    @Test
    public void updateButtonOpensTheStorePage() {
        // Needs no login; the button must start an ACTION_VIEW intent on the market details URI
        // for this package.
        UpdateApplicationActivity activity = start(UpdateApplicationActivity.class);
        click(activity, R.id.btnUpdate);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pritafen.survey", store.getDataString());
    }
}
