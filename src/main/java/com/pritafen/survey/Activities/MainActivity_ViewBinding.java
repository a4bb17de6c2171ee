/*
 * Wires MainActivity's three view fields to views in its layout and turns a click on the
 * notification badge into a call to onNotificationBadgeClicked. unbind reverses all of this.
 */
package com.pritafen.survey.Activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pritafen.survey.R;
import com.pritafen.survey.UI.NotificationBadge;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Keeps the badge view so unbind can remove the click listener it set.
   */
  private View view7f090110;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is missing from
    // the layout or the view has another type.
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.toolbarNotification = Utils.findRequiredViewAsType(source, R.id.toolbarNotification, "field 'toolbarNotification'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.notifcationBadge, "field 'notifcationBadge' and method 'onNotificationBadgeClicked'");
    target.notifcationBadge = Utils.castView(view, R.id.notifcationBadge, "field 'notifcationBadge'", NotificationBadge.class);
    view7f090110 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap opens the notification
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationBadgeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target makes unbind single use, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.toolbarNotification = null;
    target.notifcationBadge = null;

    view7f090110.setOnClickListener(null);
    view7f090110 = null;
  }
}
