/*
 * Exercises SurveyDetailActivity against the server's survey data. It covers a survey opened from
 * the home list and started at a location fix, a task with every field type, skipping, finishing,
 * cancelling and keeping a task while offline. Most tests log in, start a survey on the server
 * with startSurvey, and open it through open(). open() loads the Survey with its tasks and actual
 * record and passes it in the intent. Form inputs are found by tag through input(), and pickers
 * are answered through pick(). Results are read from the server's first actual record and its
 * surveyTasks via actual() and task().
 */
package com.pritafen.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pritafen.survey.Activities.MainActivity;
import com.pritafen.survey.Activities.Survey.SurveyDetailActivity;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Models.OfflineSurveys;
import com.pritafen.survey.Models.Survey;
import com.pritafen.survey.UI.TextInputDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The survey screen: start, fill and send tasks, skip, finish, cancel, and offline sending.
 */
public class SurveyDetailTest extends AppTest {

    /**
     * Opens the survey as the list hands it over: the Survey as loaded, and the location.
     */
    private SurveyDetailActivity open(int surveyId) {
        // The survey is fetched through AccessToken.call with surveyTasks and surveyActual
        // included. It is put under the Survey class's simple name, with locationId 1.
        Survey survey = AccessToken.call(app, Api.getInstance().surveyEndpoints().getSurvey(surveyId, "surveyTasks,surveyActual")).blockingFirst();
        return start(SurveyDetailActivity.class, new Intent(app, SurveyDetailActivity.class)
                .putExtra(Survey.class.getSimpleName(), survey).putExtra("locationId", 1));
    }

    /**
     * The input of a form field: the last view tagged with its name (its label comes first).
     */
    private static View input(Activity activity, String name) {
        // Scans to the end so that the last matching child wins, because a field's label carries
        // the same tag earlier in the form.
        ViewGroup form = activity.findViewById(R.id.formLayout);
        View input = null;
        for (int i = 0; i < form.getChildCount(); i++) {
            if (name.equals(form.getChildAt(i).getTag())) {
                input = form.getChildAt(i);
            }
        }
        // Null when no child has the tag; callers then fail on the cast or on first use.
        return input;
    }

    private static void type(Activity activity, String name, String text) {
        ((EditText) input(activity, name)).setText(text);
    }

    private JsonObject actual() {
        // Reads element 0 of the server's actuals array, which suits these tests since each starts
        // a single survey.
        return server.state().getAsJsonArray("actuals").get(0).getAsJsonObject();
    }

    private JsonObject task(int index) {
        // The index follows the task order in the actual, so task(0) is the first task.
        return actual().getAsJsonArray("surveyTasks").get(index).getAsJsonObject();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Taps a picker button and hands back what the picker app would.
     */
    private static void pick(SurveyDetailActivity activity, String name, Intent result) {
        // The tap must start an activity for a result; the given intent is delivered back on that
        // same request with RESULT_OK.
        click(input(activity, name));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    private File report() throws Exception {
        File file = new File(app.getCacheDir(), "report.pdf");
        // "signed report" is 13 bytes, the size the server must record for the report attachment.
        Files.write(file.toPath(), "signed report".getBytes());
        return file;
    }

    @Test
    public void surveyTappedInTheListIsStartedAtTheLatestFix() {
        loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Waits until the list has bound its first row and holds all five surveys.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.getAdapter().getItemCount() == 5);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // The row tap starts the detail screen for a result, and that intent is used to open it
        // here.
        SurveyDetailActivity detail = start(SurveyDetailActivity.class, nextStartedForResult(main, SurveyDetailActivity.class).intent);
        assertEquals("Store inspection", text(detail, R.id.tvName));
        assertTrue(shown(detail, R.id.btnStart));
        waitFor(() -> true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.0);
        fix.setLongitude(29.0);
        // A GPS fix at 41.0, 29.0 is injected before Start; the server's actual must then record
        // latitude 41.0 and location 1.
        shadowOf((LocationManager) locationService.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idleFor(10);
        click(detail, R.id.btnStart);
        // Starting shows the first task, "All fields", sets the actual to PENDING and offers send
        // and cancel.
        waitFor(() -> "All fields".equals(text(detail, R.id.tvTaskName)));
        assertEquals("PENDING", actual().get("status").getAsString());
        assertEquals(41.0, actual().get("latitude").getAsDouble(), 0);
        assertEquals(1, actual().get("locationId").getAsInt());
        assertTrue(shown(detail, R.id.btnSendTask) && shown(detail, R.id.btnCancel));
    }

    @Test
    public void taskWithEveryFieldTypeIsFilledAndSent() throws Exception {
        loggedIn();
        startSurvey(1);
        SurveyDetailActivity detail = open(1);
        type(detail, "shop_name", "Kadikoy");
        type(detail, "visitors", "12");
        type(detail, "notes", "Tidy");
        click(input(detail, "visit_date"));
        DatePickerDialog date = (DatePickerDialog) latestDialog();
        // DatePicker months are zero-based, so month 11 comes back as month 12 in the answer.
        date.updateDate(2026, 11, 17);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        click(input(detail, "visit_time"));
        TimePickerDialog time = (TimePickerDialog) latestDialog();
        // Hour 9 and minute 5 must be sent zero-padded as "09:05".
        time.updateTime(9, 5);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));
        ((CheckBox) input(detail, "checks").findViewWithTag("safe")).setChecked(true);
        ((RadioButton) input(detail, "rating").findViewWithTag("good")).setChecked(true);
        ((Spinner) input(detail, "region")).setSelection(1);
        type(detail, "city", "Izmir");
        pick(detail, "report", new Intent().setData(Uri.fromFile(report())));
        assertEquals(app.getString(R.string.FILE_CHOSEN), text(input(detail, "report"), 0));
        pick(detail, "photo", new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(app.getString(R.string.IMAGE_TAKEN), text(input(detail, "photo"), 0));
        click(detail, R.id.btnSendTask);
        // A successful send moves on to the next task, "Optional extras", after which the answers
        // are read from task 0 on the server.
        waitFor(() -> "Optional extras".equals(text(detail, R.id.tvTaskName)));
        JsonObject answers = task(0).getAsJsonObject("answers");
        assertEquals("Kadikoy", answers.get("shop_name").getAsString());
        assertEquals("12", answers.get("visitors").getAsString());
        assertEquals("Tidy", answers.get("notes").getAsString());
        assertEquals("2026-12-17", answers.get("visit_date").getAsString());
        assertEquals("09:05", answers.get("visit_time").getAsString());
        // The list also holds "clean", which this test never ticks, so that box was already
        // checked when the form opened.
        assertEquals("[\"clean\",\"safe\"]", answers.get("checks").toString());
        assertEquals("good", answers.get("rating").getAsString());
        // Spinner position 1 is sent as the value "south".
        assertEquals("south", answers.get("region").getAsString());
        assertEquals("Izmir", answers.get("city").getAsString());
        // 13 is the byte length of the file report() writes.
        assertEquals(13, task(0).getAsJsonObject("attachments").getAsJsonObject("report").get("size").getAsInt());
        assertTrue(task(0).getAsJsonObject("attachments").has("photo"));
        assertEquals("COMPLETE", task(0).get("status").getAsString());
    }

    @Test
    public void requiredFieldLeftEmptyIsRefusedWithTheServersMessage() {
        loggedIn();
        // Survey 2's task requires an answer, so sending it empty must bring the server's message
        // and leave the same task on screen.
        startSurvey(2);
        SurveyDetailActivity detail = open(2);
        click(detail, R.id.btnSendTask);
        waitFor(() -> dialogContent() != null);
        assertEquals("Customer answer is required", dialogContent());
        assertEquals("Customer answer", text(detail, R.id.tvTaskName));
    }

    @Test
    public void optionalTaskIsSkippedAndARequiredOneCannotBe() throws Exception {
        loggedIn();
        startSurvey(1);
        SurveyDetailActivity detail = open(1);
        // Skip is hidden on the first task and offered on "Optional extras". Skipping records SKIP
        // on task 1 and hides skip again on "Sign off".
        assertEquals(View.GONE, detail.findViewById(R.id.btnSkipTask).getVisibility());
        type(detail, "shop_name", "Kadikoy");
        // Only shop_name and report are filled here, and the send must still succeed.
        pick(detail, "report", new Intent().setData(Uri.fromFile(report())));
        click(detail, R.id.btnSendTask);
        waitFor(() -> "Optional extras".equals(text(detail, R.id.tvTaskName)));
        click(detail, R.id.btnSkipTask);
        waitFor(() -> "Sign off".equals(text(detail, R.id.tvTaskName)));
        assertEquals("SKIP", task(1).get("status").getAsString());
        assertEquals(View.GONE, detail.findViewById(R.id.btnSkipTask).getVisibility());
    }

    @Test
    public void surveyWithNoOpenTaskIsFinished() {
        loggedIn();
        startSurvey(2);
        SurveyDetailActivity detail = open(2);
        // Finish appears only once no open task is left; finishing returns RESULT_OK and sets the
        // actual's status to FINISH.
        assertEquals(View.GONE, detail.findViewById(R.id.btnFinish).getVisibility());
        type(detail, "answer", "Happy");
        click(detail, R.id.btnSendTask);
        waitFor(() -> shown(detail, R.id.btnFinish));
        click(detail, R.id.btnFinish);
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("FINISH", actual().get("status").getAsString());
    }

    @Test
    public void surveyIsCancelledWithTheTypedNote() {
        loggedIn();
        startSurvey(2);
        SurveyDetailActivity detail = open(2);
        click(detail, R.id.btnCancel);
        // Cancel opens a TextInputDialog; the typed note goes with the cancel and is stored as the
        // actual's note.
        TextInputDialog dialog = (TextInputDialog) latestDialog();
        ((EditText) dialog.findViewById(R.id.etInput)).setText("Shop closed");
        click(dialog.findViewById(R.id.btnContinue));
        waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("CANCEL", actual().get("status").getAsString());
        assertEquals("Shop closed", actual().get("note").getAsString());
    }

    @Test
    public void taskSentWithoutNetworkIsKeptAndSentOnTheNextOpeningBySurveyId() {
        loggedIn();
        startSurvey(2);
        SurveyDetailActivity detail = open(2);
        type(detail, "answer", "Happy");
        // With the server stopped the send fails. The task is kept as one OfflineSurveys entry,
        // OFFLINE_SAVED is toasted and the screen closes.
        server.stop();
        click(detail, R.id.btnSendTask);
        waitFor(detail::isFinishing);
        assertEquals(app.getString(R.string.OFFLINE_SAVED), ShadowToast.getTextOfLatestToast());
        assertEquals(1, OfflineSurveys.getFromSharedPrefs(app).offlineSurveys.size());
        server.start();
        // Reopening with only the SurveyId extra once the server is back must load survey 2 and
        // send the kept answer. It must also clear the offline store, which then reads back as
        // null.
        SurveyDetailActivity again = start(SurveyDetailActivity.class, new Intent(app, SurveyDetailActivity.class).putExtra("SurveyId", 2));
        waitFor(() -> shown(again, R.id.btnFinish));
        assertEquals("Customer satisfaction", text(again, R.id.tvName));
        assertEquals("Happy", task(0).getAsJsonObject("answers").get("answer").getAsString());
        assertNull(OfflineSurveys.getFromSharedPrefs(app));
    }
}
