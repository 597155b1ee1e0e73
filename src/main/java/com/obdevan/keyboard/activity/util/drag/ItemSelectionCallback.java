package com.obdevan.keyboard.activity.util.drag;

/**
 * Lets an item view show its own selection state. isItemSelectable decides whether a drag may
 * start on the item.
 */
public interface ItemSelectionCallback {
    /**
     * Called when the ItemTouchHelper first registers an item as being moved or swiped.
     * Implementations should update the item view to indicate it's active state.
     */
    void onItemSelected();

    /**
     * Called when the ItemTouchHelper has completed the move or swipe, and the active item
     * state should be cleared.
     */
    void onItemClear();

    /**
     * Called to find out whether the item is draggable.
     * @return true if the item is draggable. otherwise, return false.
     */
    boolean isItemSelectable();
}
