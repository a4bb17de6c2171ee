/*
 * Binds Notification items into a PaginationAdapter that starts without a loading footer. Each row
 * shows the title and content, plus a seen state that depends only on whether the notification has
 * a seen value. A tap passes the notification to the listener.
 */
package com.pritafen.survey.Adapters;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pritafen.survey.Models.Notification;
import com.pritafen.survey.R;

/**
 * Notifications with their title, content and whether they were seen; unseen ones in bold.
 */
public class NotificationAdapter extends PaginationAdapter<Notification> {

    private final OnListItemClickListener listener;

    public NotificationAdapter(OnListItemClickListener listener) {
        // false: no loading footer at the start; the owner can add one with addLoadingFooter.
        super(false);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(inflate(parent, R.layout.item_notification));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Notification notification) {
        ViewHolder row = (ViewHolder) holder;
        // Any non-null seen value counts as seen, and its contents are not read. Example: null
        // gives a bold title, the NEW label and logoBlue; any value gives normal weight, SEEN and
        // grey_60.
        boolean seen = notification.getSeen() != null;
        row.tvTitle.setText(notification.getTitle());
        // With a null typeface the default font in the given style is used. Both branches set the
        // style, so a recycled row never keeps the bold of an earlier notification.
        row.tvTitle.setTypeface(null, seen ? Typeface.NORMAL : Typeface.BOLD);
        row.tvContent.setText(notification.getContent());
        row.tvSeen.setText(seen ? R.string.SEEN : R.string.NEW);
        row.tvSeen.setTextColor(ContextCompat.getColor(row.itemView.getContext(), seen ? R.color.grey_60 : R.color.logoBlue));
        row.itemView.setOnClickListener(v -> listener.onNotificationItemClicked(notification));
    }

    public interface OnListItemClickListener {
        void onNotificationItemClicked(Notification notification);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvContent;
        final TextView tvSeen;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvSeen = itemView.findViewById(R.id.tvSeen);
        }
    }
}
