/*
 * Binds a SettingsActivity to its layout and unbinds it again. The constructor looks up each
 * required view by id and stores it in the activity's field. For the language, change-password,
 * reset-password and info-icon views, it also installs a debouncing click listener that forwards
 * to an activity method. Those four views are also kept here so that unbind can detach their
 * listeners. unbind must run once after binding, and a second call throws.
 */
package com.pritafen.survey.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Each of these click views is kept only so that unbind can remove its listener later.
   */
  private View languageClickView;

  private View changePasswordClickView;

  private View forgotPasswordClickView;

  private View infoIconClickView;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Binds against the window's decor view, so setContentView must already have run or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing. The description string names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.languageLinearLayout, "field 'languageLinearLayout' and method 'onChangeLanguageClicked'");
    target.languageLinearLayout = Utils.castView(view, R.id.languageLinearLayout, "field 'languageLinearLayout'", LinearLayout.class);
    languageClickView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap calls
    // onChangeLanguageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.changePasswordLinearLayout, "field 'changePasswordLinearLayout' and method 'onChangePasswordClicked'");
    target.changePasswordLinearLayout = Utils.castView(view, R.id.changePasswordLinearLayout, "field 'changePasswordLinearLayout'", LinearLayout.class);
    changePasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotPasswordLinearLayout, "field 'forgotPasswordLinearLayout' and method 'onResetPasswordClicked'");
    target.forgotPasswordLinearLayout = Utils.castView(view, R.id.forgotPasswordLinearLayout, "field 'forgotPasswordLinearLayout'", LinearLayout.class);
    forgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPasswordClicked();
      }
    });
    // These views are only assigned to fields. No listener is attached, so unbind just nulls them.
    target.aboutLinearLayout = Utils.findRequiredViewAsType(source, R.id.aboutLinearLayout, "field 'aboutLinearLayout'", LinearLayout.class);
    target.privacyLinearLayout = Utils.findRequiredViewAsType(source, R.id.privacyLinearLayout, "field 'privacyLinearLayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.langTv = Utils.findRequiredViewAsType(source, R.id.langTv, "field 'langTv'", TextView.class);
    // infoIcon has no field in the activity. Only its click is bound, so this class's
    // infoIconClickView is the sole reference to the view.
    view = Utils.findRequiredView(source, R.id.infoIcon, "method 'onInfoIconClicked'");
    infoIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInfoIconClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Nulling target right after the check makes a second unbind throw rather than silently run
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageLinearLayout = null;
    target.changePasswordLinearLayout = null;
    target.forgotPasswordLinearLayout = null;
    target.aboutLinearLayout = null;
    target.privacyLinearLayout = null;
    target.toolbar = null;
    target.langTv = null;

    // Removing the listeners drops the anonymous listeners, which capture the activity, so the
    // views no longer point back to it.
    languageClickView.setOnClickListener(null);
    languageClickView = null;
    changePasswordClickView.setOnClickListener(null);
    changePasswordClickView = null;
    forgotPasswordClickView.setOnClickListener(null);
    forgotPasswordClickView = null;
    infoIconClickView.setOnClickListener(null);
    infoIconClickView = null;
  }
}
