/*
 * Moves a promotion header by a fraction of nested vertical scrolling in a CoordinatorLayout.
 * onStartNestedScroll looks up the header, its pager and a go-to-top button by resource name, and
 * hands the static height to a ViewOffsetHelper. onNestedPreScroll then shifts the header between
 * offset 0 and -height and consumes the matching scroll. onNestedScroll feeds leftover downward
 * scroll during a fling back into that same logic. onNestedFling sets the flinging flag, which is
 * cleared once the header stops moving.
 */
package com.obdevan.keyboard.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdevan.keyboard.activity.fragment.ThemeDesignFragment;
import com.obdevan.keyboard.activity.view.infiniteviewpager.InfiniteViewPager;
import com.obdevan.keyboard.activity.view.simplecropview.util.CropUtils;
import com.obdevan.keyboard.util.ViewOffsetHelper;
import com.obdevan.keyboard.util.ResourceLoader;

public class ParallaxHeaderBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public final static String TAG = "ParallaxHeaderBehavior";
    private View promotionLayout;
    private View goTopButton;
    /**
     * This value is static, so every instance shares it. With 0, the header can never move up and
     * the go-top button is shown on each upward scroll.
     */
    public static int height = 0;
    private ViewOffsetHelper offsetHelper;
    /**
     * Each finger pixel moves the header 0.4 pixel, rounded up.
     */
    private float parallaxFactor = 0.4f;
    private ResourceLoader resourceUtil;
    InfiniteViewPager promotionPager;
    private boolean flinging;

    public ParallaxHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        resourceUtil = ResourceLoader.createInstance(context);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        // This only records that a fling began; returning false leaves the fling itself to the
        // scrolling child.
        flinging = true;
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int type) {
        try {
            if(promotionLayout != null) {
                // The helper's offset is negative as the header moves up, so topOffset is the
                // positive distance already moved.
                int topOffset = - offsetHelper.getTopAndBottomOffset();
                int maxOffset = height;
                // For example, dy 10 gives ceil(4.0) = 4, and dy -10 gives -4. dy -1 gives 0,
                // which falls into the downward branch and changes nothing there.
                int scroll = (int) Math.ceil(dy * parallaxFactor);
                if(scroll > 0) { // Scroll Up : Top 방향으로 올라가는 방향
                    // The header is fully hidden, so nothing is consumed and the list scrolls on
                    // its own.
                    if (topOffset >= maxOffset) {
                        if(goTopButton != null) {
                            goTopButton.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    int newOffset = Math.min(maxOffset, topOffset + scroll);
                    if(newOffset == topOffset) return;
                    // This reports header pixels, not dy pixels. For example, topOffset 100,
                    // height 120 and scroll 40 clamp to 120 and consume 20.
                    consumed[1] = newOffset - topOffset;
                    offsetHelper.setTopAndBottomOffset(-newOffset, true);
                } else { // Scroll Down : 최하단 방향으로 내려가는 방향
                    // 목록의 높이가 가변의 배너를 벗어났다면 복귀
                    int verticalScrollOffset = 0;
                    // The list is taken from the theme pager's adapter when that pager exists,
                    // otherwise from a view named listview.
                    ViewPager pager = (ViewPager) resourceUtil.findViewById(coordinatorLayout, "themePager");
                    if (pager != null) {
                        PagerAdapter adapter = pager.getAdapter();
                        if (adapter instanceof ThemeDesignFragment.ThemeListProvider) {
                            RecyclerView rv = ((ThemeDesignFragment.ThemeListProvider) adapter).getListView();
                            if (rv != null) {
                                verticalScrollOffset = rv.computeVerticalScrollOffset();
                            }
                        }
                    } else {
                        RecyclerView rv = (RecyclerView) resourceUtil.findViewById(coordinatorLayout,"listview");
                        if (rv != null) {
                            verticalScrollOffset = rv.computeVerticalScrollOffset();
                        }
                    }

                    // The header is restored only near the list top. For example, a 200-pixel
                    // header needs a list scroll offset of at most 500 (200 / 0.4).
                    if (verticalScrollOffset > promotionLayout.getHeight() / parallaxFactor) return;

                    // A topOffset of 0 or less means the header is already fully shown.
                    if (topOffset <= 0) {
                        return;
                    }
                    int newOffset = Math.max(0, topOffset + scroll);
                    if(newOffset == topOffset) return;
                    if(goTopButton != null) {
                        goTopButton.setVisibility(View.GONE);
                    }
                    // This is positive because newOffset is below topOffset here.
                    consumed[1] = topOffset - newOffset;
                    offsetHelper.setTopAndBottomOffset(-newOffset, true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only leftover downward scroll during a fling keeps pulling the header back. A scratch
        // array is used solely to see whether the header moved.
        if(dyUnconsumed < 0 && flinging) {
            int[] consumed = new int[2];
            onNestedPreScroll(coordinatorLayout, child, target, dxUnconsumed, dyUnconsumed, consumed, type);
            // When the header did not move, the fling no longer affects it, so the chain ends.
            if(consumed[1] == 0) flinging = false;
        }else {
            flinging = false;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, View directTargetChild, int requiredOfVerticalAndHorizontalAxis, int scrollType) {
        // The views are looked up again at every scroll start, and the shared height is pushed
        // into the helper each time.
        promotionLayout = resourceUtil.findViewById(coordinatorLayout, "rl_promotion");
        goTopButton = resourceUtil.findViewById(coordinatorLayout, "iv_floating_go_top");
        promotionPager = (InfiniteViewPager) resourceUtil.findViewById(coordinatorLayout, "vp_promotion");
        if(promotionLayout != null){
            offsetHelper = CropUtils.getViewOffsetHelper(promotionLayout);
            offsetHelper.setHeight(height);
        }
        // Only vertical nested scrolls are accepted.
        return (requiredOfVerticalAndHorizontalAxis & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }
}
