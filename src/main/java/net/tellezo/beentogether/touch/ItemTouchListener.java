/*
 * Callbacks that ItemTouchCallback forwards from drag gestures, with positions given as adapter
 * positions.
 */
package net.tellezo.beentogether.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchListener {

    void clearView(RecyclerView.ViewHolder viewHolder);
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
