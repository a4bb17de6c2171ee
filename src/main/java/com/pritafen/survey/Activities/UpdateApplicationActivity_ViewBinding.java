/*
 * Binds the update button's click to UpdateApplicationActivity.onclicked through a debouncing
 * listener. No fields are assigned. unbind detaches the listener and throws if called twice.
 */
package com.pritafen.survey.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class UpdateApplicationActivity_ViewBinding implements Unbinder {
  private UpdateApplicationActivity target;

  private View updateClickView;

  public UpdateApplicationActivity_ViewBinding(UpdateApplicationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateApplicationActivity_ViewBinding(final UpdateApplicationActivity target,
      View source) {
    this.target = target;

    View view;
    // The button has no field in the activity, so this class keeps the only reference, for use in
    // unbind.
    view = Utils.findRequiredView(source, R.id.btnUpdate, "method 'onclicked'");
    updateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicked();
      }
    });
  }

  @Override
  public void unbind() {
    // This class checks its own field directly, without a local copy. Having no activity fields to
    // null, it only clears the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    updateClickView.setOnClickListener(null);
    updateClickView = null;
  }
}
