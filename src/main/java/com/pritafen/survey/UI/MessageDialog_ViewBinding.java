/*
 * Connects MessageDialog to its layout. The constructor resolves the header, icon, title, content
 * and close button by id into the dialog's fields and makes a tap on close call onCloseClicked.
 * unbind clears those fields and the listener so the views can be released.
 */
package com.pritafen.survey.UI;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritafen.survey.R;

public class MessageDialog_ViewBinding implements Unbinder {
  private MessageDialog target;

  private View closeClickView;

  public MessageDialog_ViewBinding(MessageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageDialog_ViewBinding(final MessageDialog target, View source) {
    this.target = target;

    View view;
    // The header only needs View methods, so it is fetched without a type cast.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", TextView.class);
    // One lookup serves both the btnClose field and the click binding; castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MessageDialog target = this.target;
    // Calling unbind a second time throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.ivIcon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.btnClose = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
