/*
 * Drives one survey run on screen. onCreate shows any Survey handed in, then sendOfflineSurveys
 * drains the queued tasks and ends in loadSurvey when needed; showSurvey redraws details, task
 * rows, buttons and the current task's form from survey and its surveyActual. Start and the task
 * buttons send requests whose SurveyActual reply goes through showActual back into showSurvey,
 * while finish and cancel close the screen. The latest location comes from LocationService, bound
 * between onResume and onPause, and every request sits in disposables until onDestroy.
 */
package com.pritafen.survey.Activities.Survey;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.pritafen.survey.Activities.BaseActivity;
import com.pritafen.survey.Adapters.SurveyAdapter;
import com.pritafen.survey.Api.AccessToken;
import com.pritafen.survey.Api.Api;
import com.pritafen.survey.Api.RetrofitException;
import com.pritafen.survey.Api.SurveyEndpoints;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.Field;
import com.pritafen.survey.Models.FieldsSubmit;
import com.pritafen.survey.Models.OfflineSurvey;
import com.pritafen.survey.Models.OfflineSurveys;
import com.pritafen.survey.Models.Survey;
import com.pritafen.survey.Models.SurveyActual;
import com.pritafen.survey.Models.SurveyTask;
import com.pritafen.survey.R;
import com.pritafen.survey.Services.LocationService;
import com.pritafen.survey.UI.CustomButtonPicker;
import com.pritafen.survey.UI.MessageDialog;
import com.pritafen.survey.UI.TextInputDialog;
import com.pritafen.survey.Utilities.ToDoHelpers.ViewsFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One survey: its details and tasks, and, once started, the form of its current task. Opened with
 * the Survey (extra "Survey") and "locationId" from the list, or with only "SurveyId". Tasks that
 * could not be sent for want of a network wait in OfflineSurveys and are sent when it opens next.
 */
public class SurveyDetailActivity extends BaseActivity {

    private static final String TAG = "SurveyDetailActivity";
    /**
     * Request code for pickFile's picker or camera; onActivityResult drops results carrying any
     * other code.
     */
    private static final int REQUEST_FILE = 5120;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvDates)
    TextView tvDates;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tasksLayout)
    LinearLayout tasksLayout;
    @BindView(R.id.tvTaskName)
    TextView tvTaskName;
    @BindView(R.id.formLayout)
    LinearLayout formLayout;
    @BindView(R.id.btnStart)
    Button btnStart;
    @BindView(R.id.btnSendTask)
    Button btnSendTask;
    @BindView(R.id.btnSkipTask)
    Button btnSkipTask;
    @BindView(R.id.btnFinish)
    Button btnFinish;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.loadingContainer)
    View loadingContainer;

    /**
     * Null until handed in or loaded; showActual replaces its surveyActual with each reply before
     * showSurvey draws it.
     */
    private Survey survey;
    /**
     * 0 when the extra is missing, in which case statusRequest uses survey.locationId instead.
     */
    private int locationId;
    /**
     * The task whose id is actual.currentSurveyTaskId while the survey is pending, else null;
     * readAnswers and sendTask read its fields and onActivityResult ignores results while it is
     * null.
     */
    private SurveyTask currentTask;
    /**
     * The file picked for each file, image or video field of the current task, by field name.
     */
    private final Map<String, File> pickedFiles = new LinkedHashMap<>();
    /**
     * Field whose picker was launched last; onActivityResult files the result under it, so only
     * one pick can be pending.
     */
    private String pickingField;
    /**
     * Read once in onCreate; statusRequest sends user id 0 when nothing was stored.
     */
    private AuthResponse authResponse;
    private MessageDialog messageDialog;
    /**
     * Holds every request of this screen so onDestroy can stop callbacks that would touch its
     * views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Location mCurrentLocation;
    private LocationService locationService;
    private Disposable locationSubscription;

    /**
     * On connect it takes the service from LocationService.MyBinder and subscribes to its updates;
     * on disconnect it only drops the service, as onPause disposes the subscription.
     */
    private final ServiceConnection boundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            locationService = ((LocationService.MyBinder) binder).getService();
            locationSubscription = locationService.onLocationUpdates().subscribe(location -> mCurrentLocation = location);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            locationService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_detail);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.SURVEY));
        messageDialog = new MessageDialog(this);
        authResponse = AuthResponse.GetFromSharedPrefs(this);
        // setMargins takes pixels, so fields get 8 px above and below; the params go to
        // ViewsFactory before showSurvey builds any field view.
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        margins.setMargins(0, 8, 0, 8);
        ViewsFactory.setLayoutParamsMargins(margins);

        // The Survey arrives under its simple class name; surveyId falls back to the "SurveyId"
        // extra, and to 0 when neither is given.
        survey = (Survey) getIntent().getSerializableExtra(Survey.class.getSimpleName());
        locationId = getIntent().getIntExtra("locationId", 0);
        int surveyId = survey != null ? survey.id : getIntent().getIntExtra("SurveyId", 0);
        // Showing the handed-in survey at once keeps the screen filled while the queue drains.
        if (survey != null) {
            showSurvey();
        }
        // With anySent false, a handed-in survey and an empty queue cause no request at all.
        sendOfflineSurveys(surveyId, false);
    }

    @Override
    protected boolean actionBarBackButton() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound on each resume; BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, LocationService.class), boundServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disposed first so no fix arrives after the screen paused.
        if (locationSubscription != null) {
            locationSubscription.dispose();
        }
        // onResume always binds, so the binding is released even before the service connects.
        unbindService(boundServiceConnection);
        // unbindService does not call onServiceDisconnected, so the reference is dropped here.
        locationService = null;
    }

    /**
     * Sends the queued tasks one by one. Once none is left, the survey is loaded when it was not
     * handed in or has changed. A refused task is dropped; a network failure keeps the queue.
     */
    private void sendOfflineSurveys(int surveyId, boolean anySent) {
        // Read anew on each step; the queue in preferences shrinks only when the shortened copy is
        // saved.
        OfflineSurveys offline = OfflineSurveys.getFromSharedPrefs(this);
        // An empty stored list is cleared too. Opened with only SurveyId, survey is null and
        // loads; opened with a Survey and nothing sent, nothing loads; after one task was sent,
        // the survey reloads since its state changed on the server.
        if (offline == null || offline.offlineSurveys.isEmpty()) {
            OfflineSurveys.clearOfflineSurveys(this);
            if (survey == null || anySent) {
                loadSurvey(surveyId);
            }
            return;
        }
        // Removes the head from the in-memory copy only, so a failure that skips saving leaves it
        // queued.
        OfflineSurvey next = offline.offlineSurveys.remove(0);
        loadingContainer.setVisibility(View.VISIBLE);
        disposables.add(AccessToken.call(this, setTaskStatus(next))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(actual -> {
                    // Saving confirms the sent task; recursion then sends the next with anySent
                    // true. Two queued tasks make two requests, then one loadSurvey.
                    offline.saveToSharedPrefs(this);
                    sendOfflineSurveys(surveyId, true);
                }, e -> {
                    // Any other failure means the server refused the task, so it is dropped by
                    // saving; a network failure saves nothing and keeps it. Either way draining
                    // stops without loadSurvey.
                    if (((RetrofitException) e).getKind() != RetrofitException.Kind.NETWORK) {
                        offline.saveToSharedPrefs(this);
                    }
                    onError(e);
                }));
    }

    private void loadSurvey(int surveyId) {
        // send shows the loading view and reports failures; the loaded survey replaces the field
        // and is drawn.
        disposables.add(send(Api.getInstance().surveyEndpoints().getSurvey(surveyId, "surveyTasks,surveyActual"),
                loadingContainer, messageDialog, loaded -> {
                    survey = loaded;
                    showSurvey();
                }));
    }

    /**
     * Shows the survey, its tasks with their status and, while it is open, the current task's form
     * and the buttons that apply.
     */
    private void showSurvey() {
        SurveyActual actual = survey.surveyActual;
        // Open only when an actual exists with status PENDING; without an actual only Start shows.
        boolean open = actual != null && Survey.PENDING.equals(actual.status);
        tvName.setText(survey.name);
        tvDescription.setText(survey.description);
        tvDates.setText(SurveyAdapter.formatDates(this, survey.start_at, survey.end_at));
        // Empty without an actual, else the readable statusText, falling back to the raw status.
        tvStatus.setText(actual == null ? "" : actual.statusText != null ? actual.statusText : actual.status);

        // The actual's tasks carry this run's statuses; the survey's own list is used when the
        // actual has none.
        List<SurveyTask> tasks = actual != null && actual.surveyTasks != null ? actual.surveyTasks : survey.surveyTasks;
        tasksLayout.removeAllViews();
        // Reset before the loop so a survey that is not pending ends with no current task.
        currentTask = null;
        for (SurveyTask task : tasks) {
            TextView row = new TextView(this);
            // Each row reads name, then statusText, the raw status, or OPEN when the task has
            // neither.
            row.setText(task.name + " – " + (task.statusText != null ? task.statusText
                    : task.status != null ? task.status : getString(R.string.OPEN)));
            tasksLayout.addView(row);
            if (open && task.id == actual.currentSurveyTaskId) {
                currentTask = task;
            }
        }

        // The form is rebuilt from scratch, and picks for an earlier form are forgotten so they
        // cannot be sent with this task.
        formLayout.removeAllViews();
        pickedFiles.clear();
        tvTaskName.setText(currentTask != null ? currentTask.name : "");
        if (currentTask != null) {
            buildForm(currentTask.fields);
        }
        // Not open: only Start. Open with a current task: Send, Skip when the task is not
        // required, and Cancel. Open with no current task left: Finish and Cancel.
        btnStart.setVisibility(open ? View.GONE : View.VISIBLE);
        btnSendTask.setVisibility(currentTask != null ? View.VISIBLE : View.GONE);
        btnSkipTask.setVisibility(currentTask != null && !currentTask.required ? View.VISIBLE : View.GONE);
        btnFinish.setVisibility(open && currentTask == null ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * Each field gets its label, its input and its description, then a line; a header or a
     * paragraph is text alone.
     */
    private void buildForm(List<Field> fields) {
        for (Field field : fields) {
            // createTextview gets true for headers, paragraphs and descriptions and false for an
            // input's label.
            boolean input = !"header".equals(field.getType()) && !"paragraph".equals(field.getType());
            ViewsFactory.createTextview(field, this, formLayout, !input);
            if (input) {
                createInput(field);
                if (field.getDescription() != null && !field.getDescription().isEmpty()) {
                    ViewsFactory.createTextview(field, this, formLayout, true);
                }
            }
            ViewsFactory.createLineSeparator(this, formLayout);
        }
    }

    private void createInput(Field field) {
        switch (field.getType()) {
            case "date":
                ViewsFactory.createDate(field, this, formLayout);
                break;
            case "time":
                ViewsFactory.createTimePicker(field, this, formLayout);
                break;
            case "checkbox":
                ViewsFactory.createCheckboxes(field, this, formLayout);
                break;
            case "radio":
                ViewsFactory.createRadioGroup(field, this, formLayout);
                break;
            case "select":
                ViewsFactory.createSpinner(field, this, formLayout);
                break;
            case "autocomplete":
                ViewsFactory.createAutoCompleteEditText(field, this, formLayout);
                break;
            case "file":
            case "image":
            case "video":
                ViewsFactory.createFilePicker(field, this, formLayout);
                // Relies on createFilePicker adding the picker as formLayout's last child; its
                // click opens pickFile for this field.
                formLayout.getChildAt(formLayout.getChildCount() - 1).setOnClickListener(v -> pickFile(field));
                break;
            default:
                ViewsFactory.createEditText(field, this, formLayout);
                break;
        }
    }

    /**
     * The input of a field: the last view tagged with its name, as its label comes first.
     */
    private View findInput(String name) {
        View input = null;
        for (int i = 0; i < formLayout.getChildCount(); i++) {
            // Scanning to the end keeps the last view tagged with the name; a null name finds
            // nothing.
            if (name != null && name.equals(formLayout.getChildAt(i).getTag())) {
                input = formLayout.getChildAt(i);
            }
        }
        return input;
    }

    private ArrayList<FieldsSubmit> readAnswers() {
        ArrayList<FieldsSubmit> answers = new ArrayList<>();
        // The class of the found view picks how it is read; a field whose view matches none of
        // these classes, or that has no view, adds no answer.
        for (Field field : currentTask.fields) {
            View input = findInput(field.getName());
            if (input instanceof EditText) {
                answers.add(new FieldsSubmit(field.getName(), ((EditText) input).getText().toString()));
            } else if (input instanceof RadioGroup) {
                // With nothing checked the id is -1, findViewById returns null, and an empty
                // string is sent.
                View checked = input.findViewById(((RadioGroup) input).getCheckedRadioButtonId());
                answers.add(new FieldsSubmit(field.getName(), checked != null ? (String) checked.getTag() : ""));
            } else if (input instanceof Spinner) {
                int position = ((Spinner) input).getSelectedItemPosition();
                // The position indexes field.getValues(), so the spinner's items must be in that
                // order; no selection sends an empty string.
                answers.add(new FieldsSubmit(field.getName(), position >= 0 ? field.getValues().get(position).getValue() : ""));
            } else if (input instanceof CustomButtonPicker) {
                File file = pickedFiles.get(field.getName());
                // Sends the cached file's name, the same name setTaskStatus gives the file's
                // upload part.
                answers.add(new FieldsSubmit(field.getName(), file != null ? file.getName() : ""));
            } else if (input instanceof LinearLayout) {
                ArrayList<String> values = new ArrayList<>();
                for (int i = 0; i < ((LinearLayout) input).getChildCount(); i++) {
                    // Every child is taken for a CheckBox; the tags of the checked ones go as one
                    // list, empty when none is checked.
                    CheckBox checkBox = (CheckBox) ((LinearLayout) input).getChildAt(i);
                    if (checkBox.isChecked()) {
                        values.add((String) checkBox.getTag());
                    }
                }
                answers.add(new FieldsSubmit(field.getName(), values));
            }
        }
        return answers;
    }

    private void pickFile(Field field) {
        pickingField = field.getName();
        Intent intent;
        switch (field.getType()) {
            case "image":
                // Without EXTRA_OUTPUT the camera returns a small bitmap under "data" and no URI,
                // the case onActivityResult compresses to JPEG.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                break;
            case "video":
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                break;
            default:
                // Any MIME type; CATEGORY_OPENABLE limits the choice to content that can be opened
                // as a stream.
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                break;
        }
        startActivityForResult(intent, REQUEST_FILE);
    }

    /**
     * Copies the picked file, or the camera's photo, into the cache and marks the field's button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also ignored while no task is current, since the pick would belong to no form.
        if (requestCode != REQUEST_FILE || resultCode != RESULT_OK || data == null || currentTask == null) {
            return;
        }
        Uri uri = data.getData();
        // Field name plus the last URI segment, or "photo.jpg" for a camera bitmap: field
        // "receipt" and a URI ending "1234" give "receipt-1234". Picking the same source again
        // overwrites the file.
        File file = new File(getCacheDir(), pickingField + "-" + (uri != null ? uri.getLastPathSegment() : "photo.jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            if (uri != null) {
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                }
            } else {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            // On a failed copy the field keeps its earlier pick, if any.
            Log.w(TAG, "picked file could not be copied", e);
            return;
        }
        pickedFiles.put(pickingField, file);
        ViewsFactory.getButtonByTag(formLayout, pickingField, false, currentTask.fields);
    }

    @OnClick(R.id.btnStart)
    public void onStartClicked() {
        // Start sends no note and no status; the reply goes through showActual, which draws
        // whatever current task it names.
        disposables.add(send(Api.getInstance().surveyEndpoints().startTodoList(survey.id, statusRequest(null, null), "surveyTasks"),
                loadingContainer, messageDialog, this::showActual));
    }

    @OnClick(R.id.btnSendTask)
    public void onSendTaskClicked() {
        sendTask(SurveyTask.COMPLETE);
    }

    @OnClick(R.id.btnSkipTask)
    public void onSkipTaskClicked() {
        // Skip is offered only for tasks that are not required.
        sendTask(SurveyTask.SKIP);
    }

    /**
     * Sends the current task; without a network it is queued in OfflineSurveys and the screen
     * closes.
     */
    private void sendTask(String status) {
        // Two lists in step: index i holds a field name and the URI of its cached file, read by
        // index in setTaskStatus.
        List<String> fieldNames = new ArrayList<>();
        List<String> fileUris = new ArrayList<>();
        for (Map.Entry<String, File> picked : pickedFiles.entrySet()) {
            fieldNames.add(picked.getKey());
            fileUris.add(Uri.fromFile(picked.getValue()).toString());
        }
        // The same record serves as the request and, on a network failure, as the queued entry, so
        // a queued task keeps its answers and cache file URIs.
        OfflineSurvey task = new OfflineSurvey(currentTask.id, survey.surveyActual.id, status, readAnswers(), fieldNames, fileUris, null);
        loadingContainer.setVisibility(View.VISIBLE);
        disposables.add(AccessToken.call(this, setTaskStatus(task))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showActual, e -> {
                    // A refusal or other failure is shown and nothing is queued.
                    if (((RetrofitException) e).getKind() != RetrofitException.Kind.NETWORK) {
                        onError(e);
                        return;
                    }
                    OfflineSurveys offline = OfflineSurveys.getFromSharedPrefs(this);
                    if (offline == null) {
                        offline = new OfflineSurveys();
                    }
                    // Appended at the end while sendOfflineSurveys sends from the head, so tasks
                    // go out in the order they were made.
                    offline.offlineSurveys.add(task);
                    offline.saveToSharedPrefs(this);
                    Toast.makeText(this, R.string.OFFLINE_SAVED, Toast.LENGTH_LONG).show();
                    // The screen closes; the queue is sent when a survey detail opens next.
                    finish();
                }));
    }

    private Observable<SurveyActual> setTaskStatus(OfflineSurvey task) {
        List<MultipartBody.Part> attachments = new ArrayList<>();
        // One part per picked file, named after its field and read from its cache file when the
        // request is built, so a queued task needs those files still in the cache.
        for (int i = 0; i < task.tempFileNames.size(); i++) {
            File file = new File(Uri.parse(task.tempImageUris.get(i)).getPath());
            attachments.add(MultipartBody.Part.createFormData(task.tempFileNames.get(i), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file)));
        }
        // The status goes as plain text and the answers as a Gson JSON array, beside the file
        // parts.
        return Api.getInstance().surveyEndpoints().setTaskStatus(task.surveyActualId, task.surveyTaskId,
                RequestBody.create(MediaType.parse("text/plain"), task.status),
                RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(task.fieldsSubmitArrayList)),
                attachments, "surveyTasks");
    }

    @OnClick(R.id.btnFinish)
    public void onFinishClicked() {
        setSurveyStatus(null, Survey.FINISH);
    }

    @OnClick(R.id.btnCancel)
    public void onCancelClicked() {
        TextInputDialog dialog = new TextInputDialog(this);
        dialog.setTitle(getString(R.string.CANCEL_SURVEY));
        // Dismissal fires however the dialog closes; only Continue sends the cancel, with the
        // typed text as note.
        dialog.setOnDismissListener(d -> {
            if (dialog.isContinueClicked) {
                setSurveyStatus(dialog.getInputText(), Survey.CANCEL);
            }
        });
        dialog.show();
    }

    /**
     * Finishes or cancels the survey; either way the list behind reloads and this screen closes.
     */
    private void setSurveyStatus(String note, String status) {
        disposables.add(send(Api.getInstance().surveyEndpoints().setSurveyStatus(survey.id, statusRequest(note, status), "surveyTasks"),
                loadingContainer, messageDialog, actual -> {
                    setResult(RESULT_OK);
                    finish();
                }));
    }

    /**
     * The user, the latest fix (0, 0 before the first) and the location the survey was opened at.
     */
    private SurveyEndpoints.SetStatusSurveyRequest statusRequest(String note, String status) {
        double longitude = mCurrentLocation != null ? mCurrentLocation.getLongitude() : 0;
        double latitude = mCurrentLocation != null ? mCurrentLocation.getLatitude() : 0;
        // User id 0 without a stored login; the location id from the intent wins over the survey's
        // own.
        return new SurveyEndpoints.SetStatusSurveyRequest(note, authResponse != null ? authResponse.getUser().getId() : 0,
                longitude, latitude, status, locationId != 0 ? locationId : survey.locationId);
    }

    private void showActual(SurveyActual actual) {
        // These callbacks bypass send, so the loading view is hidden here.
        loadingContainer.setVisibility(View.GONE);
        survey.surveyActual = actual;
        showSurvey();
    }

    private void onError(Throwable e) {
        loadingContainer.setVisibility(View.GONE);
        messageDialog.showError(e);
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
