/*
 * Draws a divider drawable under each visible row of a RecyclerView, spanning the list's width
 * inside its left and right padding. It paints in onDrawOver, so the line sits on top of the row
 * content instead of in space reserved by item offsets.
 */
package net.tellezo.beentogether.touch;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.tellezo.beentogether.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;

    public DividerItemDecoration(Resources res) {
        // Loaded once, and its intrinsic height sets the thickness of every line.
        divider = res.getDrawable(R.drawable.table_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Only attached children are decorated, which means the visible rows, including the last
        // one.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line begins just below the child's bottom margin: a child ending at 200 with a
            // bottomMargin of 4 and a 2px divider gets a line from 204 to 206.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
