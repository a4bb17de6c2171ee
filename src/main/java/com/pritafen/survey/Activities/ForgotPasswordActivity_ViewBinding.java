/*
 * Connects ForgotPasswordActivity to its layout: the constructor assigns the toolbar, e-mail,
 * reset layout, token, new-password and loading views by id and wires two buttons, btnSendToken to
 * onSendTokenClicked and btnResetPassword to onResetPasswordClicked. unbind nulls those fields and
 * removes both listeners, after which the activity's fields must not be used.
 */
package com.pritafen.survey.Activities;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  /**
   * Both button views are kept only so unbind can detach their listeners.
   */
  private View sendTokenClickView;

  private View resetPasswordClickView;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    // view is reused for each button before its listener is set.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    // resetLayout is looked up as a plain View, so any view class works for it in the layout.
    target.resetLayout = Utils.findRequiredView(source, R.id.resetLayout, "field 'resetLayout'");
    target.etToken = Utils.findRequiredViewAsType(source, R.id.etToken, "field 'etToken'", EditText.class);
    target.etNewPassword = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field 'etNewPassword'", EditText.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loadingContainer, "field 'loadingContainer'");
    view = Utils.findRequiredView(source, R.id.btnSendToken, "method 'onSendTokenClicked'");
    sendTokenClickView = view;
    // Debouncing drops a click that follows another too closely, so a double tap sends one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendTokenClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnResetPassword, "method 'onResetPasswordClicked'");
    resetPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetPasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // Throws when called twice, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etEmail = null;
    target.resetLayout = null;
    target.etToken = null;
    target.etNewPassword = null;
    target.loadingContainer = null;

    sendTokenClickView.setOnClickListener(null);
    sendTokenClickView = null;
    resetPasswordClickView.setOnClickListener(null);
    resetPasswordClickView = null;
  }
}
