package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.EmojiDataSet;
import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 이모지 키보드에서 현재 페이지의 이모지를 격자로 보여주는 뷰. 누른 이모지(피부색 적용)를 키 핸들러로 입력하고 최근 목록에 넣는다.
 * 이모지 키보드의 맨 아랫줄(페이지 키)을 뺀 높이를 차지한다.
 */
public class KeyboardEmojiView extends RecyclerView {

    private static final int COLUMN_COUNT = 8;

    private final List<List<String>> emojis = new ArrayList<>();
    private final KeySizeLevels sizeLevel = new KeySizeLevels();
    private KeyboardBodyView.KeyEventListener keyHandler;
    private int textColor = 0xFF000000;

    public KeyboardEmojiView(Context context) {
        this(context, null, 0);
    }

    public KeyboardEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new GridLayoutManager(context, COLUMN_COUNT));
        setAdapter(new EmojiAdapter());
    }

    public void setKeyboardViewHandler(KeyboardBodyView.KeyEventListener listener) {
        keyHandler = listener;
    }

    public void setData(int page, List<List<String>> data) {
        emojis.clear();
        if (data != null) {
            emojis.addAll(data);
        }
        getAdapter().notifyDataSetChanged();
        scrollToPosition(0);
    }

    public void setTheme(Theme theme) {
        if (theme != null && theme.normalKey != null) {
            textColor = theme.normalKey.textColor;
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setSizeLevel(KeySizeLevels level) {
        sizeLevel.set(level);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Point size = KeyboardBodyContainer.calcKeyboardSize(this, sizeLevel.sizeLevel, widthSpec, heightSpec);
        // The bottom row of the emoji layout (page keys) stays uncovered; 4 rows until the layouts are loaded.
        int rows = 4;
        try {
            KeyDrawer emojiKeyboard = KeyboardRegistry.getInstance(getContext()).getKeyboard(KeyboardRegistry.KBD_ID_EMOJI);
            if (emojiKeyboard != null && emojiKeyboard.getRowCount() > 1) {
                rows = emojiKeyboard.getRowCount();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        int height = size.y - size.y / rows;
        super.onMeasure(MeasureSpec.makeMeasureSpec(size.x, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void onEmojiClick(List<String> emoji) {
        if (keyHandler == null) {
            return;
        }
        try {
            KeyboardStateManager.createInstance(getContext()).addRecentEmoji(emoji);
            int skinTone = EmojiDataSet.singletone == null ? 0 : EmojiDataSet.singletone.getCurrentSkinTone();
            keyHandler.onStringKeyPressed(EmojiDataSet.getEmojiStringWithSkintone(emoji, skinTone));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private class EmojiAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            // Square cells: the column width is used for the height too.
            int cell = parent.getMeasuredWidth() / COLUMN_COUNT;
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cell * 0.6f);
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final List<String> emoji = emojis.get(position);
            TextView textView = (TextView) holder.itemView;
            int skinTone = EmojiDataSet.singletone == null ? 0 : EmojiDataSet.singletone.getCurrentSkinTone();
            textView.setText(EmojiDataSet.getEmojiStringWithSkintone(emoji, skinTone));
            textView.setTextColor(textColor);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmojiClick(emoji);
                }
            });
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }
}
