/*
 * Callback that receives the newly selected position and the previous one.
 */
package com.valdavia.contentshub.listeners;

public interface ItemClickListener {
    void onItemClick(int newSelectPos, int oldSelectPos);
}
