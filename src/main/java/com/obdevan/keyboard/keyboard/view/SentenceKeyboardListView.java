package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 키보드 안의 문장 목록. 아래 끝까지 스크롤하면 더 불러오라고 알린다.
 */
public class SentenceKeyboardListView extends RecyclerView {

    public interface OnNeedMoreListener {
        void onNeedMore(SentenceKeyboardListView recyclerView);
    }

    private OnNeedMoreListener needMoreListener;

    public SentenceKeyboardListView(Context context) {
        this(context, null, 0);
    }

    public SentenceKeyboardListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SentenceKeyboardListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that reaches the end asks for more.
                if (dy > 0 && needMoreListener != null && !recyclerView.canScrollVertically(1)) {
                    needMoreListener.onNeedMore(SentenceKeyboardListView.this);
                }
            }
        });
    }

    public void setOnNeedMoreListener(OnNeedMoreListener listener) {
        needMoreListener = listener;
    }
}
