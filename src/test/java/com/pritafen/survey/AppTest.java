package com.pritafen.survey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritafen.survey.Activities.SplashActivity;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.Api2;
import com.pritafen.survey.Api.AuthEndpoints;
import com.pritafen.survey.Api.SurveyEndpoints;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.SurveyActual;
import com.pritafen.survey.Fragments.SurveyListFragment;
import com.pritafen.survey.Services.LocationService;
import com.pritafen.survey.UI.MessageDialog;
import com.pritafen.survey.Utilities.LanguageUtils;

import backend.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app's classes under Robolectric against a fresh stand-in server on the port that the
 * registration_server_url setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final int PORT = 8089;

    protected Application app;
    protected StandInServer server;
    protected final ByteArrayOutputStream mail = new ByteArrayOutputStream();
    protected LocationService locationService;

    @Before
    public void startServer() throws Exception {
        // The app keeps some state in statics, which a new process would start without.
        setStatic(SurveyListFragment.class, "locationId", 0);
        setStatic(SurveyListFragment.class, "selectedLocationPosition", -1);
        setStatic(LanguageUtils.class, "DEFAULT_LANG", "en");
        Locale.setDefault(Locale.US);
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(PORT, new PrintStream(mail, true));
        server.start();
        // The host binds LocationService as Android would: through the binder the service hands out.
        locationService = Robolectric.setupService(LocationService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LocationService.class), locationService.onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, its clock going on as time passes, until the condition holds, as
     * requests finish on other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idleFor(20);
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the looper run through posted delays, such as the splash's.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Registers the seed device, then opens the splash, which takes the company's address from
     * the stored registration as it does at every launch; returns the screen the splash opened.
     */
    protected Class<?> registered() {
        Api2.getInstance().otherEndpoints().registerDevice("DEMO", "DEV-001", "location").blockingFirst().saveToSharedPrefs(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(600);
        return nextStarted(splash);
    }

    /**
     * Registered, and logged in as the seed inspector (or another seed user).
     */
    protected void loggedIn(String code, String password) {
        registered();
        AuthResponse auth = Api.getInstance().auth().login(new AuthEndpoints.LoginRequest(code, password), "user").blockingFirst();
        auth.saveToSharedPrefs(app);
    }

    protected void loggedIn() {
        loggedIn("1001", "secret1");
    }

    /**
     * Starts a survey for the logged-in user at the first location, as the detail screen does.
     */
    protected SurveyActual startSurvey(int surveyId) {
        return AccessToken.call(app, Api.getInstance().surveyEndpoints()
                .startTodoList(surveyId, new SurveyEndpoints.SetStatusSurveyRequest(null, 1, 0, 0, null, 1), "surveyTasks")).blockingFirst();
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(activity) : Robolectric.buildActivity(activity, intent);
        return controller.setup().get();
    }

    protected static Class<?> nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : classOf(next);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A tap; the looper then runs what it posted, which lets Butter Knife's debounced listeners
     * take the next tap.
     */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * The next activity started for a result of that class, passing over others such as
     * permission requests.
     */
    protected static ShadowActivity.IntentForResult nextStartedForResult(Activity activity, Class<?> started) {
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && (next.intent.getComponent() == null || !next.intent.getComponent().getClassName().equals(started.getName())));
        return next;
    }

    /**
     * The text of the view with that id under root; id 0 takes root itself.
     */
    protected static String text(View root, int id) {
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The content line of the dialog shown last, while it shows and is a message dialog.
     */
    protected static String dialogContent() {
        Dialog dialog = latestDialog();
        return dialog instanceof MessageDialog && dialog.isShowing() ? text(dialog, R.id.tvContent) : null;
    }
}
