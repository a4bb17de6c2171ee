/*
 * Shows a list of Location names with one TextView per row, and reports taps to the listener with
 * the tapped location and its current adapter position. The list is used as given, so whoever
 * changes it must follow up with the matching notify call.
 */
package com.pritafen.survey.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritafen.survey.Models.Location;
import com.pritafen.survey.R;

import java.util.List;

/**
 * The drop-down of the user's locations; a tap hands the location and its position on.
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.ViewHolder> {

    /**
     * Held by reference and not copied; getItemCount and onBindViewHolder read it directly.
     */
    private final List<Location> locations;
    private final OnListItemClickListener listener;

    public LocationsAdapter(List<Location> locations, OnListItemClickListener listener) {
        this.locations = locations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The root of the item layout must be a TextView, because it is cast and used directly as
        // tvName.
        return new ViewHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Location location = locations.get(position);
        holder.tvName.setText(location.getName());
        // getAdapterPosition is read at tap time, so the reported position reflects later inserts
        // or removals; it is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> listener.onLocationItemClicked(location, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public interface OnListItemClickListener {
        void onLocationItemClicked(Location location, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(TextView itemView) {
            super(itemView);
            tvName = itemView;
        }
    }
}
