/*
 * Assigns the toolbar field from the layout and sets it back to null in unbind. No listeners are
 * attached.
 */
package com.pritafen.survey.Activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class NotificationContainerActivity_ViewBinding implements Unbinder {
  private NotificationContainerActivity target;

  @UiThread
  public NotificationContainerActivity_ViewBinding(NotificationContainerActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationContainerActivity_ViewBinding(NotificationContainerActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationContainerActivity target = this.target;
    // unbind works only once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
