/*
 * Binds SystemRegistrationActivity to its layout. The constructor stores the required views in the
 * activity's fields and attaches debouncing click listeners. The scan button calls onScanClicked,
 * the info icon calls onInfoIconClicked and the continue button calls onContinueClicked. unbind
 * nulls the fields and detaches those listeners, and throws if called twice.
 */
package com.pritafen.survey.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class SystemRegistrationActivity_ViewBinding implements Unbinder {
  private SystemRegistrationActivity target;

  /**
   * The click views are kept so unbind can detach their listeners. infoIcon and continueBtn have
   * no activity field, so these are their only references.
   */
  private View scanCodeClickView;

  private View infoIconClickView;

  private View continueClickView;

  public SystemRegistrationActivity_ViewBinding(SystemRegistrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SystemRegistrationActivity_ViewBinding(final SystemRegistrationActivity target,
      View source) {
    this.target = target;

    View view;
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    // scanCode is both a field and a click target, so it is found once, cast to Button and then
    // given the listener.
    view = Utils.findRequiredView(source, R.id.scanCode, "field 'scanCode' and method 'onScanClicked'");
    target.scanCode = Utils.castView(view, R.id.scanCode, "field 'scanCode'", Button.class);
    scanCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked();
      }
    });
    // loadingContainer and loadingLocation are declared as plain View, so no cast is needed.
    target.loadingContainer = Utils.findRequiredView(source, R.id.loadingContainer, "field 'loadingContainer'");
    target.urlCode = Utils.findRequiredViewAsType(source, R.id.urlCode, "field 'urlCode'", EditText.class);
    target.loadmore_progress = Utils.findRequiredViewAsType(source, R.id.loadmore_progress, "field 'loadmore_progress'", ProgressBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingLocation = Utils.findRequiredView(source, R.id.loadingLocation, "field 'loadingLocation'");
    // Only the click is bound for infoIcon, and the description names no field.
    view = Utils.findRequiredView(source, R.id.infoIcon, "method 'onInfoIconClicked'");
    infoIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueBtn, "method 'onContinueClicked'");
    continueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SystemRegistrationActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.scanCode = null;
    target.loadingContainer = null;
    target.urlCode = null;
    target.loadmore_progress = null;
    target.toolbar = null;
    target.loadingLocation = null;

    // Detaching the listeners releases the anonymous listeners that capture the activity.
    scanCodeClickView.setOnClickListener(null);
    scanCodeClickView = null;
    infoIconClickView.setOnClickListener(null);
    infoIconClickView = null;
    continueClickView.setOnClickListener(null);
    continueClickView = null;
  }
}
