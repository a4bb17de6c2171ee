/*
 * Base callback for an ItemTouchHelper that allows swiping rows left or right but no dragging. It
 * paints a red rectangle under the row on each draw pass.
 */
package com.pritafen.survey.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pritafen.survey.R;

/**
 * Swiping a row to either side deletes it; the subclass does the deleting in onSwiped. A red
 * background shows behind the row while it moves.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final Paint background = new Paint();

    public SwipeToDeleteCallback(Context context) {
        // Drag flags of 0 disable reordering; the swipe flags allow both directions.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        background.setColor(ContextCompat.getColor(context, R.color.red_900));
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Never reports a move, because dragging is off.
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View item = viewHolder.itemView;
        // The rectangle uses the row's layout bounds, which translation does not change, so it
        // fills the row's slot. super then shifts the row by dX over the red.
        c.drawRect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom(), background);
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
