package com.obdevan.keyboard.activity.util.drag;

/**
 * Receives drag and swipe results. onItemMove fires on every intermediate shift, so the backing
 * data must be reordered step by step, not only on drop.
 */
public interface ItemDragListener {
    /**
     * Called every time a dragged item is shifted to a new position, and <strong>not</strong> only
     * at the end of a "drop" event.<br/>
     * <br/>
     * Implementations should move the item in the data associated with the adapter.
     * @param fromPosition the position the item is moved from
     * @param toPosition the position the item is moved to
     * @return whether the move was handled
     */
    boolean onItemMove(int fromPosition, int toPosition);
    /**
     * Called when an item has been dismissed by a swipe.<br/>
     * <br/>
     * Implementations should remove the item from the adapter data set.
     * @param position the position of the dismissed item
     */
    void onItemDismiss(int position);
}
