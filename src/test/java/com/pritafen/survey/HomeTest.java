package com.pritafen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pritafen.survey.Activities.AlarmActivity;
import com.pritafen.survey.Activities.LoginActivity;
import com.pritafen.survey.Activities.MainActivity;
import com.pritafen.survey.Activities.NotificationContainerActivity;
import com.pritafen.survey.Activities.SettingsActivity;
import com.pritafen.survey.Activities.Survey.SurveyDetailActivity;
import com.pritafen.survey.Activities.SystemRegistrationActivity;
import com.pritafen.survey.Fragments.SurveyListFragment;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.Register.RegisterDevice;
import com.pritafen.survey.Models.Survey;
import com.pritafen.survey.Services.AppKilledService;
import com.pritafen.survey.UI.AdminVerificationDialog;
import com.pritafen.survey.UI.TextInputDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen: survey lists, locations, menu, badge, exit, push token and launch extras.
 */
public class HomeTest extends AppTest {

    private MainActivity home() {
        // Granting location before the start keeps the permission explanation from showing, while
        // the permission test starts without it and gets that dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return start(MainActivity.class);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerview);
    }

    private static String row(Activity activity, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // wait for the row first.
        return text(list(activity).findViewHolderForAdapterPosition(position).itemView, id);
    }

    /**
     * The status line of the first row, once that row is a survey (not the loading footer).
     */
    private static View firstStatus(Activity activity) {
        RecyclerView.ViewHolder row = list(activity).findViewHolderForAdapterPosition(0);
        // Null while no first row is bound yet, which lets waitFor keep polling instead of
        // throwing.
        return row == null ? null : row.itemView.findViewById(R.id.tvStatus);
    }

    private static void showPrivate(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_private);
        // Runs the fragment swap at once, so the private list is in place before the test reads
        // its views.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static void waitForRows(Activity activity, int count) {
        // Both checks are needed, because the adapter can hold the rows before the recycler view
        // has bound the first one.
        waitFor(() -> list(activity).getAdapter().getItemCount() == count && list(activity).findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void publicListOpensFirstAndBottomBarSwitchesToPrivate() {
        loggedIn();
        MainActivity main = home();
        waitForRows(main, 5);
        assertEquals("Store inspection", row(main, 0, R.id.tvName));
        assertEquals(View.GONE, main.findViewById(R.id.emptyDataContainer).getVisibility());
        showPrivate(main);
        // The private list also has 5 rows, so the count alone can't show it replaced the public
        // list; the first name must change too.
        waitFor(() -> list(main).getAdapter().getItemCount() == 5 && list(main).findViewHolderForAdapterPosition(0) != null
                && !row(main, 0, R.id.tvName).equals("Store inspection"));
        // Only the lengths are compared: the dates line must be built from DATES with two dates of
        // that width, without fixing which dates.
        assertEquals(app.getString(R.string.DATES, "2026-01-01", "2027-12-31").length(), row(main, 0, R.id.tvDates).length());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        loggedIn();
        MainActivity main = home();
        waitForRows(main, 5);
        // Scrolling far past the last row loads the next page, and 7 rows means it was appended.
        list(main).scrollBy(0, 10000);
        waitFor(() -> list(main).getAdapter().getItemCount() == 7);
        idleFor(100);
        // A first visible position above 0 shows that the list really scrolled after the looper
        // settled it.
        assertTrue(((LinearLayoutManager) list(main).getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp-xhdpi")
    public void onATallScreenTheNextPageShowsWithoutScrolling() {
        loggedIn();
        MainActivity main = home();
        waitFor(() -> list(main).getAdapter().getItemCount() == 7);
        idleFor(100);
        assertEquals(7, list(main).getChildCount());
    }

    @Test
    public void pullToRefreshReloadsAndShowsAStartedSurveysStatus() {
        loggedIn();
        MainActivity main = home();
        waitForRows(main, 5);
        // A survey not yet started shows no status line.
        assertEquals(View.GONE, firstStatus(main).getVisibility());
        // Survey 1 is started on the server directly, then onRefresh is called as a pull would
        // call it, and the reload shows it as Pending.
        startSurvey(1);
        ((SurveyListFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFragment)).onRefresh();
        waitFor(() -> firstStatus(main) != null && firstStatus(main).getVisibility() == View.VISIBLE);
        assertEquals("Pending", row(main, 0, R.id.tvStatus));
    }

    @Test
    public void emptyPrivateListShowsTheEmptyView() {
        // The seed administrator has no private surveys, so the empty view shows.
        loggedIn("9001", "admin9");
        MainActivity main = home();
        showPrivate(main);
        waitFor(() -> main.findViewById(R.id.emptyDataContainer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pickedLocationShowsItsNameAndReloadsThePrivateList() {
        loggedIn();
        MainActivity main = home();
        showPrivate(main);
        waitForRows(main, 5);
        RecyclerView locations = main.findViewById(R.id.rcy_locations);
        waitFor(() -> locations.getAdapter() != null);
        // The location label opens the location list; row 1 is the second location, Warehouse,
        // whose private list has one survey.
        click(main, R.id.txt_location);
        waitFor(() -> locations.findViewHolderForAdapterPosition(1) != null);
        click(locations.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(View.GONE, locations.getVisibility());
        assertEquals("Warehouse", text(main.findViewById(R.id.txt_location), 0));
        waitForRows(main, 1);
    }

    @Test
    public void locationIndexKeptFromALongerListFallsBackToTheFirstLocation() throws Exception {
        loggedIn();
        // Picked from a list of three in an earlier session; this user has two.
        setStatic(SurveyListFragment.class, "selectedLocationPosition", 2);
        MainActivity main = home();
        waitForRows(main, 5);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rcy_locations)).getAdapter() != null);
        click(list(main).findViewHolderForAdapterPosition(0).itemView);
        // Position 2 is outside this user's two locations, so the fragment falls back to the first
        // location, whose id 1 reaches the detail intent.
        assertEquals(1, nextStartedForResult(main, SurveyDetailActivity.class).intent.getIntExtra("locationId", 0));
    }

    @Test
    public void homeBroadcastBringsTheHomeScreenBackToTheTop() {
        loggedIn();
        MainActivity main = home();
        // The broadcast with HOME true makes MainActivity start itself again with CLEAR_TOP;
        // idleFor(0) delivers it.
        app.sendBroadcast(new Intent(MainActivity.AUTH_BACK_HOME).putExtra(MainActivity.HOME, true));
        idleFor(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void tappedSurveyOpensItsDetailAndAnOkResultReloadsTheList() {
        loggedIn();
        MainActivity main = home();
        waitForRows(main, 5);
        click(list(main).findViewHolderForAdapterPosition(0).itemView);
        ShadowActivity.IntentForResult detail = nextStartedForResult(main, SurveyDetailActivity.class);
        // The detail intent carries the tapped Survey serialized, and row 0 is survey 1.
        assertEquals(1, ((Survey) detail.intent.getSerializableExtra("Survey")).id);
        startSurvey(1);
        // Handing back RESULT_OK makes the list reload, which then shows the status of the survey
        // started just before.
        shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, null);
        waitFor(() -> firstStatus(main) != null && firstStatus(main).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsMenuOpensSettings() {
        loggedIn();
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class, nextStarted(main));
    }

    @Test
    public void logoutEndsTheTokenAndOpensLogin() {
        loggedIn();
        String token = AuthResponse.GetFromSharedPrefs(app).getAccessToken();
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        // The logout request finishes off the main thread, so the test waits for the screen to
        // finish before checking the stored login and the server's tokens.
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class, nextStarted(main));
        assertNull(AuthResponse.GetFromSharedPrefs(app));
        assertFalse(server.state().getAsJsonObject("tokens").has(token));
    }

    /**
     * Opens clear data from the menu and submits the admin check with the given code and password;
     * the dialog is returned so a test can retry in it.
     */
    private AdminVerificationDialog clearData(MainActivity main, String code, String password) {
        shadowOf(main).clickMenuItem(R.id.menu_clear_data);
        AdminVerificationDialog dialog = (AdminVerificationDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.etCode)).setText(code);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        click(dialog.findViewById(R.id.btnVerify));
        return dialog;
    }

    @Test
    public void clearDataByAnAdministratorReturnsToRegistration() {
        loggedIn();
        MainActivity main = home();
        clearData(main, "9001", "admin9");
        waitFor(main::isFinishing);
        assertEquals(SystemRegistrationActivity.class, nextStarted(main));
        assertNull(RegisterDevice.GetFromSharedPrefs(app));
        assertNull(AuthResponse.GetFromSharedPrefs(app));
        // The static isAdmin flag is false again after the data is cleared.
        assertFalse(AdminVerificationDialog.isAdmin);
    }

    @Test
    public void clearDataRefusesAWrongPasswordAndAUserWhoIsNoAdministrator() {
        loggedIn();
        MainActivity main = home();
        AdminVerificationDialog dialog = clearData(main, "9001", "wrong");
        // A wrong password brings the server's message in a message dialog, and dismissing it lets
        // the next dialogContent read the following one.
        waitFor(() -> "Wrong code or password".equals(dialogContent()));
        latestDialog().dismiss();
        ((EditText) dialog.findViewById(R.id.etCode)).setText("1001");
        ((EditText) dialog.findViewById(R.id.etPassword)).setText("secret1");
        click(dialog.findViewById(R.id.btnVerify));
        // A valid login of a user who is not an administrator is refused with NOT_ADMIN, and the
        // registration, the login and the screen all stay.
        waitFor(() -> app.getString(R.string.NOT_ADMIN).equals(dialogContent()));
        assertFalse(AdminVerificationDialog.isAdmin);
        assertNotNull(RegisterDevice.GetFromSharedPrefs(app));
        assertNotNull(AuthResponse.GetFromSharedPrefs(app));
        assertFalse(main.isFinishing());
    }

    @Test
    public void badgeShowsTheUnseenCountAndOpensNotifications() {
        loggedIn();
        MainActivity main = home();
        // The badge reads 4 unseen notifications for the seed inspector.
        waitFor(() -> "4".equals(text(main, R.id.tvCount)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvCount).getVisibility());
        click(main, R.id.notifcationBadge);
        assertEquals(NotificationContainerActivity.class, nextStarted(main));
    }

    @Test
    public void backAsksBeforeExitingAndContinueLogsOut() {
        loggedIn();
        MainActivity main = home();
        // Back opens a TextInputDialog used as a confirm, titled EXIT with its input hidden.
        // Cancel keeps the screen; a second back followed by continue finishes the screen and
        // clears the login.
        main.onBackPressed();
        TextInputDialog dialog = (TextInputDialog) latestDialog();
        assertEquals(app.getString(R.string.EXIT), text(dialog, R.id.tvTitle));
        assertEquals(View.GONE, dialog.findViewById(R.id.etInput).getVisibility());
        click(dialog.findViewById(R.id.btnCancel));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(latestDialog().findViewById(R.id.btnContinue));
        assertTrue(main.isFinishing());
        assertNull(AuthResponse.GetFromSharedPrefs(app));
    }

    @Test
    public void pushTokenIsSentToTheServer() {
        loggedIn();
        home();
        // The push token reaches the server once the screen starts, stored under the key 1.
        waitFor(() -> server.state().getAsJsonObject("notificationTokens").has("1"));
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, server.state().getAsJsonObject("notificationTokens").get("1").getAsString());
    }

    @Test
    public void alarmAndSurveyExtrasOpenTheirScreens() {
        loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With type alarm, the launch extra opens AlarmActivity, which shows the given user name.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", "alarm").putExtra("username", "Ayse"));
        Intent alarm = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(app.getString(R.string.ALARM_OF, "Ayse"), text(start(AlarmActivity.class, alarm), R.id.tvAlarm));
        main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("type", "survey").putExtra("id", "42"));
        Intent survey = shadowOf(main).getNextStartedActivity();
        assertEquals(SurveyDetailActivity.class.getName(), survey.getComponent().getClassName());
        // With type survey, the string id 42 reaches the detail screen as the int extra SurveyId.
        assertEquals(42, survey.getIntExtra("SurveyId", 0));
    }

    @Test
    public void removedTaskStopsTheOpenSurveys() {
        loggedIn();
        MainActivity main = home();
        // Opening the home screen starts AppKilledService. Removing the task then cancels the open
        // survey on the server, and the service stops itself.
        assertEquals(AppKilledService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        startSurvey(1);
        AppKilledService service = Robolectric.buildService(AppKilledService.class).create().get();
        service.onTaskRemoved(new Intent(main, MainActivity.class));
        waitFor(() -> "CANCEL".equals(server.state().getAsJsonArray("actuals").get(0).getAsJsonObject().get("status").getAsString()));
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void locationPermissionIsExplainedThenAskedForThenAnswered() {
        loggedIn();
        MainActivity main = start(MainActivity.class);
        // Without the permission, the explanation message dialog shows first, and the permission
        // request goes out only after it is dismissed.
        Dialog explanation = latestDialog();
        assertEquals(app.getString(R.string.LOCATION_NEEDED), dialogContent());
        explanation.dismiss();
        // A condition that holds at once makes waitFor just run the looper for 20 ms, so the
        // dismissal's follow-up runs.
        waitFor(() -> true);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Both answers come with the same request code: a denial shows the PERMISSION_NOT_GRANTED
        // dialog, and a grant shows a toast.
        main.onRequestPermissionsResult(2132, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.PERMISSION_NOT_GRANTED), text(latestDialog(), R.id.tvTitle));
        main.onRequestPermissionsResult(2132, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.LOCATION_PERMISSION_GRANTED), ShadowToast.getTextOfLatestToast());
    }
}
