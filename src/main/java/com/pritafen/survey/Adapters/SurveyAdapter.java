/*
 * Binds Survey items into a PaginationAdapter that can start with the loading footer. Each row
 * shows the name, the description and a date range built by formatDates, and shows a status only
 * when the survey has a surveyActual. A tap passes the survey to the listener. formatDates is
 * public and static, so it can be used without an adapter instance.
 */
package com.pritafen.survey.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritafen.survey.Models.Survey;
import com.pritafen.survey.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Surveys with their name, description, dates and, once started, the status of their
 * SurveyActual.
 */
public class SurveyAdapter extends PaginationAdapter<Survey> {

    private final OnListItemClickListener listener;
    /**
     * Used only to resolve the DATES string resource in formatDates.
     */
    private final Context context;

    public SurveyAdapter(OnListItemClickListener listener, boolean isLoadingAdded, Context context) {
        super(isLoadingAdded);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Both dates as yyyy-MM-dd, joined by the DATES pattern; a missing date shows as empty.
     */
    public static String formatDates(Context context, Date start, Date end) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII whatever the device locale.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return context.getString(R.string.DATES, start == null ? "" : format.format(start), end == null ? "" : format.format(end));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new ViewHolder(inflate(parent, R.layout.item_survey));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Survey survey) {
        ViewHolder row = (ViewHolder) holder;
        row.tvName.setText(survey.name);
        row.tvDescription.setText(survey.description);
        row.tvDates.setText(formatDates(context, survey.start_at, survey.end_at));
        // Visibility is set on every bind, so a row recycled from a started survey does not keep
        // its status when it shows a survey without surveyActual.
        row.tvStatus.setVisibility(survey.surveyActual != null ? View.VISIBLE : View.GONE);
        if (survey.surveyActual != null) {
            // statusText is preferred; the raw status is the fallback when statusText is null.
            row.tvStatus.setText(survey.surveyActual.statusText != null ? survey.surveyActual.statusText : survey.surveyActual.status);
        }
        row.itemView.setOnClickListener(v -> listener.onSurveyItemClicked(survey));
    }

    public interface OnListItemClickListener {
        void onSurveyItemClicked(Survey survey);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvDescription;
        final TextView tvDates;
        final TextView tvStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvDates = itemView.findViewById(R.id.tvDates);
            tvStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}
