/*
 * Keeps a growing list of items of type T, in which a null entry stands for the loading footer
 * row; view type, holder creation and binding all branch on that null. Subclasses supply only the
 * item row's holder and its binding. Each mutation sends the matching RecyclerView notify call.
 * The footer goes on and off with addLoadingFooter and removeLoadingFooter, and because addAll
 * appends at the end, the footer must be removed before adding a page for it to stay last.
 */
package com.pritafen.survey.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritafen.survey.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that grows page by page, with a loading footer row (a null item) while a page loads.
 */
public abstract class PaginationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 0;
    private static final int VIEW_LOADING = 1;

    private final List<T> data = new ArrayList<>();
    /**
     * Guards addLoadingFooter so only one null footer is added; clear and removeLoadingFooter
     * reset it.
     */
    private boolean isLoadingAdded;

    /**
     * isLoadingAdded true starts the list with its loading footer.
     */
    protected PaginationAdapter(boolean isLoadingAdded) {
        if (isLoadingAdded) {
            addLoadingFooter();
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, T item);

    protected static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the footer, so real items must never be null or they will show as
        // loading rows.
        return data.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_LOADING) {
            return new RecyclerView.ViewHolder(inflate(parent, R.layout.item_loading)) {
            };
        }
        return onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer row has nothing to bind, so null entries are skipped.
        T item = data.get(position);
        if (item != null) {
            onBindItem(holder, item);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the live list; changes made through it bypass the notify calls and isLoadingAdded.
     */
    public List<T> getData() {
        return data;
    }

    public void addAll(List<T> items) {
        // Example: data [a, b, null] plus [c] becomes [a, b, null, c] and reports one insertion at
        // position 3, which leaves the footer in the middle unless it was removed first.
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void clear() {
        isLoadingAdded = false;
        data.clear();
        notifyDataSetChanged();
    }

    public void removeItemByPosition(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void addLoadingFooter() {
        if (!isLoadingAdded) {
            isLoadingAdded = true;
            data.add(null);
            notifyItemInserted(data.size() - 1);
        }
    }

    public void removeLoadingFooter() {
        // Searches from the end to find the footer appended by addLoadingFooter; the flag is reset
        // even when there is no null.
        int position = data.lastIndexOf(null);
        isLoadingAdded = false;
        if (position >= 0) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }
}
