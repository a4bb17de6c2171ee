/*
 * Connects TextInputDialog to its layout. The constructor stores the title and input views on the
 * dialog and routes taps on Continue and Cancel to the methods that set isContinueClicked before
 * dismissing. unbind reverses all of it.
 */
package com.pritafen.survey.UI;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class TextInputDialog_ViewBinding implements Unbinder {
  private TextInputDialog target;

  private View continueClickView;

  private View cancelClickView;

  public TextInputDialog_ViewBinding(TextInputDialog target) {
    // Roots the lookup at the window's decor view, which holds the content only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public TextInputDialog_ViewBinding(final TextInputDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Throws if the layout has no etInput or if that view is not an EditText.
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'onContinueClicked'");
    continueClickView = view;
    // The debouncing listener ignores further taps until its posted re-enable has run, so a double
    // tap doesn't fire twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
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
    TextInputDialog target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.etInput = null;

    continueClickView.setOnClickListener(null);
    continueClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}
