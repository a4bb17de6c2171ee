/*
 * Wires a SurveyDetailActivity to its layout: the constructor looks up each required view in the
 * source view, stores it in the activity's fields, and gives the five buttons debounced click
 * listeners that forward to the activity's click handlers. The button views are also kept here so
 * that unbind can detach those listeners later. unbind may run once after construction; it nulls
 * the activity's view fields and the listeners, and a second call throws.
 */
package com.pritafen.survey.Activities.Survey;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class SurveyDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SurveyDetailActivity target;
  /**
   * Kept apart from the activity's field so unbind can still remove the listener after it has
   * cleared target.btnStart.
   */
  private View btnStartClickView;
  private View btnSendTaskClickView;
  private View btnSkipTaskClickView;
  private View btnFinishClickView;
  private View btnCancelClickView;

  public SurveyDetailActivity_ViewBinding(SurveyDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched for within the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public SurveyDetailActivity_ViewBinding(final SurveyDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails instead of returning null when the id is missing or the view
    // has another type; the quoted field text goes into that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvDates = Utils.findRequiredViewAsType(source, R.id.tvDates, "field 'tvDates'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tasksLayout = Utils.findRequiredViewAsType(source, R.id.tasksLayout, "field 'tasksLayout'", LinearLayout.class);
    target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tvTaskName, "field 'tvTaskName'", TextView.class);
    target.formLayout = Utils.findRequiredViewAsType(source, R.id.formLayout, "field 'formLayout'", LinearLayout.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loadingContainer, "field 'loadingContainer'");
    // The view is looked up once and serves both the field and the click listener; the description
    // names both uses, so a missing view reports the field and the method together.
    view = Utils.findRequiredView(source, R.id.btnStart, "field 'btnStart' and method 'onStartClicked'");
    target.btnStart = Utils.castView(view, R.id.btnStart, "field 'btnStart'", Button.class);
    btnStartClickView = view;
    // The debouncing listener suppresses repeated clicks that arrive close together, so a quick
    // double tap does not run onStartClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendTask, "field 'btnSendTask' and method 'onSendTaskClicked'");
    target.btnSendTask = Utils.castView(view, R.id.btnSendTask, "field 'btnSendTask'", Button.class);
    btnSendTaskClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendTaskClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSkipTask, "field 'btnSkipTask' and method 'onSkipTaskClicked'");
    target.btnSkipTask = Utils.castView(view, R.id.btnSkipTask, "field 'btnSkipTask'", Button.class);
    btnSkipTaskClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipTaskClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method 'onFinishClicked'");
    target.btnFinish = Utils.castView(view, R.id.btnFinish, "field 'btnFinish'", Button.class);
    btnFinishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onCancelClicked'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    btnCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SurveyDetailActivity target = this.target;
    // Without this check a second call would reach the click views, which are already null, and
    // fail there instead of with a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the activity even if a later step fails.
    this.target = null;

    target.toolbar = null;
    target.tvName = null;
    target.tvDescription = null;
    target.tvDates = null;
    target.tvStatus = null;
    target.tasksLayout = null;
    target.tvTaskName = null;
    target.formLayout = null;
    target.loadingContainer = null;
    target.btnStart = null;
    target.btnSendTask = null;
    target.btnSkipTask = null;
    target.btnFinish = null;
    target.btnCancel = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so a view
    // that outlives the activity does not keep it reachable.
    btnStartClickView.setOnClickListener(null);
    btnStartClickView = null;
    btnSendTaskClickView.setOnClickListener(null);
    btnSendTaskClickView = null;
    btnSkipTaskClickView.setOnClickListener(null);
    btnSkipTaskClickView = null;
    btnFinishClickView.setOnClickListener(null);
    btnFinishClickView = null;
    btnCancelClickView.setOnClickListener(null);
    btnCancelClickView = null;
  }
}
