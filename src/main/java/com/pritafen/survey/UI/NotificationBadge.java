/*
 * Compound view whose layout is inflated into this frame. setNotificationCount writes the count as
 * text and shows it only when the count is above zero.
 */
package com.pritafen.survey.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritafen.survey.R;

/**
 * A bell with the number of unseen notifications on it; the number hides at 0.
 */
public class NotificationBadge extends FrameLayout {

    private final TextView tvCount;

    public NotificationBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true for attachToRoot makes the layout's views children of this frame.
        LayoutInflater.from(context).inflate(R.layout.view_notification_badge, this, true);
        tvCount = findViewById(R.id.tvCount);
        setClickable(true);
    }

    public void setNotificationCount(int count) {
        tvCount.setText(String.valueOf(count));
        // Negative counts are hidden too; for example, -1 writes "-1" but the view is gone.
        tvCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
