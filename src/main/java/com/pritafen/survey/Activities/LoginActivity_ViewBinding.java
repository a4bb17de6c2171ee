/*
 * Connects LoginActivity to its layout: the constructor assigns the logo, title text, code and
 * password fields and loading container by id, and wires btnLogin to onLoginClicked through a
 * debouncing listener; unbind nulls them and removes the listener.
 */
package com.pritafen.survey.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginClickView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Takes the window's decor view as root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view has another class, naming the member
    // in the message.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.tvKokpit = Utils.findRequiredViewAsType(source, R.id.tvKokpit, "field 'tvKokpit'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loadingContainer, "field 'loadingContainer'");
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onLoginClicked'");
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.tvKokpit = null;
    target.etCode = null;
    target.etPassword = null;
    target.loadingContainer = null;

    // Removing the listener stops a later click from calling into the unbound activity.
    loginClickView.setOnClickListener(null);
    loginClickView = null;
  }
}
