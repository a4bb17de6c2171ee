/*
 * Connects AdminVerificationDialog to its layout. The constructor looks up both text fields and
 * both buttons by id, stores the fields on the dialog and wires each button to its click method.
 * unbind undoes all of it, once.
 */
package com.pritafen.survey.UI;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class AdminVerificationDialog_ViewBinding implements Unbinder {
  private AdminVerificationDialog target;

  private View verifyClickView;

  private View cancelClickView;

  public AdminVerificationDialog_ViewBinding(AdminVerificationDialog target) {
    // Uses the window's decor view as the root, so the dialog's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AdminVerificationDialog_ViewBinding(final AdminVerificationDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or the view has a different type.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnVerify, "method 'onVerifyClicked'");
    verifyClickView = view;
    // The debouncing listener drops further taps until its re-enable runnable has run, which
    // limits double logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelClicked'");
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AdminVerificationDialog target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etCode = null;
    target.etPassword = null;

    verifyClickView.setOnClickListener(null);
    verifyClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}
