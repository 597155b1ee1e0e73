/*
 * Connects ItemTouchHelper to an ItemTouchListener so that rows can be reordered by long-press
 * drag, up or down only, with swiping turned off. While a row is dragged it fades to 0.7 alpha and
 * the listener is told of the selection. When the gesture ends, the alpha is restored and the
 * listener's clearView is posted to the handler's looper. Moves are reported only between rows of
 * the same view type.
 */
package net.tellezo.beentogether.touch;

import android.os.Handler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;
    /**
     * Bound to the looper of the thread that builds this callback, so it has to be constructed on
     * a thread with a looper, such as the main thread.
     */
    Handler handler;

    public ItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
        this.handler = new Handler();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        final RecyclerView.ViewHolder holder = viewHolder;
        // Posted rather than called directly, so the listener runs only after this method returns.
        // Any exception it throws is printed and dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.clearView(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Restores the 0.7 alpha that was set when the drag started.
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only, and swipe flags of 0 match isItemViewSwipeEnabled returning false.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (listener == null) {
            return false;
        }

        // Returning false for rows of different view types leaves the dragged row where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Positions are read at the moment of the move, and returning true lets ItemTouchHelper
        // continue the drag from the new position.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener == null)  return;
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The IDLE call at the end of a gesture comes with a null holder, so this check limits the
        // fade and the listener call to the start of a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setAlpha(0.7f);
            listener.onSelectedChanged(viewHolder, actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
