/*
 * Binds NotificationListFragment's three annotated view fields by looking each id up in the given
 * root view; the lookups require each view to be present. unbind nulls those fields and the stored
 * target. A second unbind throws IllegalStateException, because the target is already null by
 * then.
 */
package com.pritafen.survey.Fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

// Generated code from Butter Knife. Do not modify!
public class NotificationListFragment_ViewBinding implements Unbinder {
  private NotificationListFragment target;

  @UiThread
  public NotificationListFragment_ViewBinding(NotificationListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.loadingContainer = Utils.findRequiredView(source, R.id.loadingContainer, "field 'loadingContainer'");
    target.emptyDataContainer = Utils.findRequiredView(source, R.id.emptyDataContainer, "field 'emptyDataContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationListFragment target = this.target;
    // The target doubles as the bound flag, so this check is what makes a repeated unbind fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loadingContainer = null;
    target.emptyDataContainer = null;
  }
}
