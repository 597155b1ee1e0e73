package com.obdevan.keyboard.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import com.obdevan.keyboard.keyboard.config.theme.Theme;
import com.obdevan.keyboard.keyboard.data.SymbolTable;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.List;

/**
 * 키보드 본체 자리에 띄우는 기호 더보기 판. 기호표(SymbolTable)를 격자로 그리고, 누른 기호를 입력한 뒤 닫힌다.
 * 보이는 동안에는 뒤로가기 키로 닫힌다.
 */
public class KeyboardMoreSymbolView extends KeyboardBodyView {

    private static final int COLUMN_COUNT = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cellRect = new Rect();

    public KeyboardMoreSymbolView(Context context) {
        super(context);
    }

    public KeyboardMoreSymbolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardMoreSymbolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<String> getSymbols() {
        return SymbolTable.getSymbolTable(getContext());
    }

    private int getRowCount(int count) {
        return (count + COLUMN_COUNT - 1) / COLUMN_COUNT;
    }

    private void getCellRect(int index, int rows) {
        int cellWidth = getWidth() / COLUMN_COUNT;
        int cellHeight = getHeight() / rows;
        cellRect.left = (index % COLUMN_COUNT) * cellWidth;
        cellRect.top = (index / COLUMN_COUNT) * cellHeight;
        cellRect.right = cellRect.left + cellWidth;
        cellRect.bottom = cellRect.top + cellHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Theme theme = container == null ? null : container.getTheme();
        int textColor = 0xFF000000;
        if (theme != null && theme.normalKey != null) {
            textColor = theme.normalKey.textColor;
        }
        if (theme != null) {
            canvas.drawColor(theme.backgroundColor);
        }
        List<String> symbols = getSymbols();
        int rows = getRowCount(symbols.size());
        paint.setColor(textColor);
        for (int i = 0; i < symbols.size(); i++) {
            getCellRect(i, rows);
            String text = SymbolTable.getDisplayText(symbols.get(i));
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, SymbolTable.getTextSize(text, false), getResources().getDisplayMetrics()));
            ViewUtils.drawString(canvas, paint, cellRect, text, 34);
        }
    }

    /**
     * 손을 뗀 칸의 기호를 입력하고 판을 닫는다.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            playKeyFeedback();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            List<String> symbols = getSymbols();
            int rows = getRowCount(symbols.size());
            int column = (int) (event.getX() * COLUMN_COUNT / getWidth());
            int row = (int) (event.getY() * rows / getHeight());
            int index = row * COLUMN_COUNT + column;
            if (column >= 0 && column < COLUMN_COUNT && index >= 0 && index < symbols.size()) {
                try {
                    if (keyHandler != null) {
                        keyHandler.onStringKeyPressed(symbols.get(index));
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                setVisibility(GONE);
            }
        }
        return true;
    }

    @Override
    public boolean isNeedBackKey() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onBackKeyPressed() {
        setVisibility(GONE);
    }

    @Override
    public void onStartInputView(EditorInfo info) {
        setVisibility(GONE);
    }
}
