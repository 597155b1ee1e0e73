/*
 * Scroll callback giving the RecyclerView plus the new and old selection numbers.
 */
package com.valdavia.contentshub.listeners;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerScrollListener {
    void onScrolled(RecyclerView recyclerView, int newSelectNum, int oldSelectNum);
}
