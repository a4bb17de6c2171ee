/*
 * Binds the splash logo image and title text by id into the activity's fields, and nulls both in
 * unbind. The single-argument constructor uses the window decor view, and a second unbind throws
 * IllegalStateException.
 */
package com.pritafen.survey.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'ivLogo'", ImageView.class);
    target.tvKokpit = Utils.findRequiredViewAsType(source, R.id.tvKokpit, "field 'tvKokpit'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvKokpit = null;
  }
}
