/*
 * Draws a discrete slider: a thin gray track with evenly spaced tick marks, a round thumb that
 * snaps to ticks with its label above it, a colored progress segment and optional labels under
 * both track ends. setSeekbarDatas, or setMax which calls it, must run first, because
 * initResources sizes the tick arrays by the item count and creates the paint and rects; until
 * then dataCount is 0 and drawing does nothing. onMeasure derives padding and track length, then
 * updateRects lays out ticks, thumb and label. Touch events move the thumb through
 * setThumbPosition, which reports each newly reached tick to the OnChangeMarkListener.
 */
package com.obdevan.keyboard.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

public class IndicatorSeekBar extends View {
    private RectF labelRect;
    private float normalTextSize;
    private float selectedTextSize;
    private RectF[] tickRects;
    private RectF[] tickHalos;
    /**
     * Distance between the left edges of neighbouring ticks, set in computeTicks.
     */
    private double stepWidth;
    private float tickWidth;
    private RectF trackRect;
    private float trackWidth;
    private float haloWidth;
    private RectF thumbSlotRect;
    private RectF touchArea;
    private RectF progressRect;
    private RectF bottomLeftLabelRect;
    private String bottomLeftLabel;
    private RectF bottomRightLabelRect;
    private String bottomRightLabel;
    private int bottomLabelColor;
    private ResourceLoader resourceLoader;
    private OnChangeMarkListener changeMarkListener;

    private Paint paint;
    private int paddingLeft;
    private int paddingRight;
    private int contentTop;
    private int measuredWidth;
    private float trackLength;
    private int mainColor;
    private int disabledColor;
    /**
     * True from a down or move event until up or cancel; while true the thumb label is measured
     * and drawn at the larger selectedTextSize.
     */
    private boolean dragging = false;
    private String[] labels;
    private String seekbarLabel;
    private int seekbarLabelColor;
    private int dataCount;
    /**
     * Tick the thumb currently sits on; it indexes labels, tickRects and tickHalos, so it must
     * stay within 0 to dataCount - 1.
     */
    private int selectedIdx = 0;
    /**
     * Tick whose centre becomes thumbCenter, the fixed end from which the progress segment runs to
     * the thumb.
     */
    private int targetIdx = 0;
    private RectF thumbCenter;
    private RectF thumbRect;
    private int thumbSize;
    private int thumbRadius;
    private boolean drawThumbText = true;
    private int thumbColor;
    private float bottomLeftLabelSize = 0;
    private float bottomRightLabelSize = 0;
    private boolean indicatorVisible = true;
    private String logTag = "IndicatorSeekBar";
    /**
     * Set when setThumbPosition snaps to a different tick. While it is set, onMeasure skips
     * rebuilding the layout, which would otherwise re-place the thumb from thumbSlotRect.
     */
    boolean indexChanged = false;
    private Context context;

    /**
     * Receives the new index each time a touch moves the thumb onto a different tick.
     */
    public interface OnChangeMarkListener {
        void onChanged(int pos);
    }

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Widens the side padding so that the widest label, measured at the selected text size, can
     * sit centred over a thumb at either end. For example, a 40 px label with a 24 px thumb adds 8
     * px to each side. contentTop leaves 1.2 times the selected text size above the track for that
     * label.
     */
    private void updateLayoutMetrics() {
        try {
            measuredWidth = getMeasuredWidth();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                paddingLeft = getPaddingLeft();
                paddingRight = getPaddingRight();
            } else {
                // From API 17 the start and end padding are used, so the layout follows
                // right-to-left padding.
                paddingLeft = getPaddingStart();
                paddingRight = getPaddingEnd();
            }

            if (drawThumbText) {
                float maxWidth = 0;
                if (dataCount > 0) {
                    for (String tmp : labels) {
                        paint.setTextSize(selectedTextSize);
                        float cur = paint.measureText(tmp);
                        if (cur > maxWidth) {
                            maxWidth = cur;
                        }
                    }
                }
                if (maxWidth > thumbSize) {
                    paddingLeft += (int) ((maxWidth - thumbSize) / 2);
                    paddingRight += (int) ((maxWidth - thumbSize) / 2);
                }
            }
            contentTop = getPaddingTop() + (drawThumbText ? (int) (selectedTextSize * 1.2f) : 0);
            trackLength = measuredWidth - paddingLeft - paddingRight;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Order matters: computeTicks fills thumbSlotRect, which layoutThumbText needs for the thumb,
     * and the touch area is taken from the resulting thumbRect.
     */
    private void updateRects() {
        computeTicks();
        layoutThumbText();
        layoutBottomLabels();

        touchArea.left = trackRect.left - thumbRadius;
        touchArea.right = trackRect.right + thumbRadius;
        touchArea.top = thumbRect.top;
        touchArea.bottom = thumbRect.bottom;
    }

    private void computeTicks() {
        try {
            // The track is inset by thumbRadius at both ends so a thumb centred on the first or
            // last tick stays inside the padding; its height is one tickWidth.
            trackRect.left = paddingLeft + thumbRadius;
            trackRect.top = contentTop + thumbRadius;
            trackRect.right = trackLength + paddingLeft - thumbRadius;
            trackRect.bottom = trackRect.top + tickWidth;
            trackWidth = trackRect.right - trackRect.left;
            float haloOffset = (haloWidth - tickWidth) / 2;

            RectF tempIndicatorRect = new RectF();
            tempIndicatorRect.set(trackRect);
            // Each tick is four tickWidths tall, starting 1.5 tickWidths above the track, so the
            // tick is vertically centred on the one-tickWidth track.
            tempIndicatorRect.top = tempIndicatorRect.top - 1.5f * tickWidth;
            tempIndicatorRect.bottom = tempIndicatorRect.top + tickWidth * 4;

            // For example, a 300 px track with 4 items gives a 100 px step, so the tick left edges
            // fall at 0, 100, 200 and 300 px from the track start.
            stepWidth = trackWidth / (double) (dataCount - 1);
            for (int i = 0; i < dataCount; i++) {
                tempIndicatorRect.top = tempIndicatorRect.top;
                tempIndicatorRect.bottom = tempIndicatorRect.bottom;
                if (i != 0) {
                    tempIndicatorRect.left += stepWidth;
                }
                tempIndicatorRect.right = tempIndicatorRect.left + tickWidth;

                tickRects[i] = new RectF();
                tickRects[i].set(tempIndicatorRect);

                // Each halo is its tick grown by haloOffset on every side, half of the difference
                // between haloWidth and tickWidth, so it is haloWidth wide.
                tickHalos[i] = new RectF();
                tickHalos[i].set(tempIndicatorRect);
                tickHalos[i].left -= haloOffset;
                tickHalos[i].right += haloOffset;
                tickHalos[i].top -= haloOffset;
                tickHalos[i].bottom += haloOffset;
            }

            // thumbCenter collapses to the single centre point of the target tick.
            thumbCenter.set(tickRects[targetIdx]);
            thumbCenter.left = thumbCenter.right = (tickRects[targetIdx].left + tickRects[targetIdx].right) / 2;
            thumbCenter.top= thumbCenter.bottom = (tickRects[targetIdx].top + tickRects[targetIdx].bottom) / 2;

            // The selected tick's centre point, stretched vertically by twice haloOffset each way,
            // becomes thumbSlotRect, which anchors the thumb and sets the progress segment's
            // height.
            RectF tempThumbCenterRect = new RectF();
            tempThumbCenterRect.set(tickRects[selectedIdx]);
            tempThumbCenterRect.left = tempThumbCenterRect.right = (tickRects[selectedIdx].left + tickRects[selectedIdx].right) / 2;
            tempThumbCenterRect.top = tempThumbCenterRect.bottom = (tickRects[selectedIdx].top + tickRects[selectedIdx].bottom) / 2;
            thumbSlotRect.set(tempThumbCenterRect);
            thumbSlotRect.top -= haloOffset * 2;
            thumbSlotRect.bottom += haloOffset * 2;
            thumbSlotRect.right = (trackRect.right - trackRect.left) / 2;
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Places the thumb around thumbSlotRect and centres the label horizontally over the thumb. The
     * label's top serves as the text baseline in drawText, so raising it by half the normal text
     * size lifts the text above the circle.
     */
    private void layoutThumbText() {
        try {
            if (dataCount <= 0) {
                return;
            }
            thumbRect.left = thumbSlotRect.left - thumbRadius - tickWidth/2;
            thumbRect.top = thumbSlotRect.top - thumbRadius;
            thumbRect.right = thumbSlotRect.right + thumbRadius - tickWidth/2;
            thumbRect.bottom = thumbSlotRect.bottom + thumbRadius;

            labelRect.set(thumbRect);

            paint.setTextSize(normalTextSize);
            float textWidth = paint.measureText(formatLabel(labels[selectedIdx]));
            labelRect.left = labelRect.left - textWidth / 2 + thumbRadius;
            labelRect.top = labelRect.top - normalTextSize / 2;

            clampLabelRect(textWidth);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Both top values are text baselines placed below the track by the label size plus 1.5 thumb
     * radii. The left label begins half its text size before the track start, and the right label
     * begins half its text size before the track end.
     */
    private void layoutBottomLabels() {
        try {
            bottomLeftLabelRect = new RectF();
            bottomLeftLabelRect.set(trackRect);
            bottomLeftLabelRect.left -= bottomLeftLabelSize/2;
            bottomLeftLabelRect.top = bottomLeftLabelRect.bottom + bottomLeftLabelSize + (int) (thumbRadius * 1.5f);

            bottomRightLabelRect = new RectF();
            bottomRightLabelRect.set(trackRect);
            bottomRightLabelRect.left = bottomRightLabelRect.right - bottomRightLabelSize/2;
            bottomRightLabelRect.top = bottomRightLabelRect.bottom + bottomRightLabelSize + (int) (thumbRadius * 1.5f);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * One Paint is reused by measuring and every draw step, and each step sets its own color and
     * size before use.
     */
    private void ensurePaint() {
        try {
            if (this.paint == null) {
                paint = new Paint();
            }
            this.paint.setAntiAlias(true);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Must run after dataCount is set, because the tick arrays are sized from it. mainColor comes
     * from a color string resource looked up by name through ResourceLoader. An exception at any
     * step is logged and skips the assignments after it.
     */
    private void initResources() {
        try {
            resourceLoader = ResourceLoader.createInstance(context);

            ensurePaint();
            mainColor = Color.parseColor(context.getResources().getString(resourceLoader.color.get("libkbd_main_on_color")));
            tickRects = new RectF[dataCount];
            tickHalos = new RectF[dataCount];
            trackRect = new RectF();
            disabledColor = Color.parseColor("#d6d6d6");
            tickWidth = ViewUtils.dpToPixel(context, 1.0);
            thumbSlotRect = new RectF();
            progressRect = new RectF();
            haloWidth = ViewUtils.dpToPixel(context, 2.0);
            thumbCenter = new RectF();
            touchArea = new RectF();
            thumbRect = new RectF();
            thumbSize = ViewUtils.dpToPixel(context, 24.0);
            thumbRadius = thumbSize / 2;
            thumbColor = mainColor;
            labelRect = new RectF();
            normalTextSize = ViewUtils.spToPixel(context, 12.0f);
            selectedTextSize = ViewUtils.spToPixel(context, 16.0f);
            bottomLabelColor = Color.parseColor("#787878");
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Returns the longer side of the display, so in portrait a 1080 by 1920 screen yields 1920.
     * onMeasure offers this as the preferred width, and resolveSize reduces it to the parent's
     * limit.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        if (widthPixels > heightPixels) {
            return widthPixels;
        } else {
            return heightPixels;
        }
    }

    public int getCurrentIdx() {
        return selectedIdx;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (dataCount <= 0) {
            return;
        }

        drawTrack(canvas);
        drawThumb(canvas);
        drawBottomLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // Height is the padding plus 1.2 thumb sizes, plus 1.2 times the selected text size
            // when the thumb text is shown, plus room for the taller bottom label. For example, a
            // 72 px thumb and 48 px text give 86 + 57 = 143 px before padding.
            int height = Math.round(getPaddingTop() + getPaddingBottom());

            height += (int) (thumbSize * 1.2f);

            if (drawThumbText) {
                height += (int) (selectedTextSize * 1.2f);
            }

            if (!TextUtils.isEmpty(bottomLeftLabel) || !TextUtils.isEmpty(bottomRightLabel)) {
                height += Math.max((int)bottomLeftLabelSize, (int)bottomRightLabelSize) + (int) (thumbRadius * 1.5f);
            }
            setMeasuredDimension(resolveSize(getScreenWidth(), widthMeasureSpec), height);

            if (dataCount <= 0) {
                return;
            }

            // During a drag that has just changed the tick, rebuilding the layout here would
            // re-place the thumb from thumbSlotRect and override the snapped position.
            if (!indexChanged) {
                updateLayoutMetrics();
                updateRects();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!isEnabled()) {
                return super.onTouchEvent(ev);
            }
            int action = ev.getAction();
            // Only a press inside the touch area starts a drag; later move and up events are
            // handled wherever they occur.
            if (action == MotionEvent.ACTION_DOWN && !touchArea.contains(ev.getX(), ev.getY())) {
                return super.onTouchEvent(ev);
            }
            boolean performed = false;
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                dragging = true;
                // Stops a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                setThumbPosition(ev.getX(), false);
                performed = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (!performed) {
                    // On release the thumb is aligned to the selected tick, and moveThumb forces a
                    // redraw so the label returns to the normal text size.
                    moveThumb(tickRects[selectedIdx].left - thumbRadius);
                }
                performed = true;
            }
            return performed ? true : super.onTouchEvent(ev);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return super.onTouchEvent(ev);
    }

    public void setBottomLabelColor(int color) {
        bottomLabelColor = color;
        this.invalidate();
    }

    public void setBottomLeftLabel(String bottomLabel, float textSize) {
        this.bottomLeftLabel = bottomLabel;
        this.bottomLeftLabelSize = textSize;
    }

    public void setBottomRightLabel(String bottomLabel, float textSize) {
        this.bottomRightLabel = bottomLabel;
        this.bottomRightLabelSize = textSize;
    }

    public void setDrawThumbText(boolean draw) {
        drawThumbText = draw;
        this.invalidate();
    }

    public void setIndicatorVisible(boolean visible) {
        this.indicatorVisible = visible;
        this.invalidate();
    }

    public void setMainColor(int color) {
        mainColor = color;
        this.invalidate();
    }

    public void setMax(int max) {
        setMax(max, 0);
    }

    /**
     * Builds max + 1 labels counting up from min; for example, setMax(4, 1) gives "1" to "5". A
     * max of zero or less is ignored.
     */
    public void setMax(int max, int min) {
        if (max > 0) {
            labels = new String[max + 1];
            for (int i = 0; i < max + 1; i++) {
                labels[i] = String.valueOf(i + min);
            }
            setSeekbarDatas(labels);
        }
    }

    public void setOnChangeMarkListener(OnChangeMarkListener l) {
        changeMarkListener = l;
    }

    /**
     * Empty or null data returns before dataCount and the resources are updated.
     */
    public void setSeekbarDatas(String[] datas) {
        labels = datas;
        if (datas == null || datas.length <= 0) {
            return;
        }
        dataCount = datas.length;
        initResources();
    }

    public void setSeekbarLabel(String label, int textColor) {
        seekbarLabel = label;
        seekbarLabelColor = textColor;
    }

    public void setSelectIdx(int idx) {
        setSelectIdx(idx, idx);
    }

    /**
     * Requires the rects created by setSeekbarDatas. The positions are only meaningful after a
     * measure pass has set the track length.
     */
    public void setSelectIdx(int selIdx, int tarIdx) {
        selectedIdx = selIdx;
        targetIdx = tarIdx;
        updateRects();
        this.invalidate();
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        this.invalidate();
    }

    private void moveThumb(float x) {
        setThumbPosition(x, true);
    }

    private void drawThumb(Canvas canvas) {
        try {
            if (dataCount <= 0) {
                return;
            }
            // A disabled seek bar draws its thumb in the fixed gray.
            int color = thumbColor;
            if (isEnabled()) {
                color = thumbColor;
            } else {
                color = disabledColor;
            }
            paint.setColor(color);
            paint.setStrokeWidth(thumbSize);
            canvas.drawCircle(thumbRect.left + thumbRadius, thumbRect.top + thumbRadius, thumbRadius, paint);

            if (drawThumbText) {
                if (dragging) {
                    paint.setTextSize(selectedTextSize);
                } else {
                    paint.setTextSize(normalTextSize);
                }
                // With a prefix label, the prefix is drawn in its own color, and the value follows
                // at the measured width of the prefix plus a space.
                if (TextUtils.isEmpty(seekbarLabel)) {
                    canvas.drawText(labels[selectedIdx], labelRect.left, labelRect.top, paint);
                } else {
                    // draw seekbar label
                    String labelText = seekbarLabel + " ";
                    paint.setColor(seekbarLabelColor);
                    canvas.drawText(labelText, labelRect.left, labelRect.top, paint);

                    paint.setColor(color);
                    // draw text
                    canvas.drawText(labels[selectedIdx], labelRect.left + paint.measureText(labelText), labelRect.top, paint);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private String formatLabel(String text) {
        return TextUtils.isEmpty(seekbarLabel) ? text : seekbarLabel + " " + text;
    }

    /**
     * Applies only when a prefix label widens the text. It keeps the label from starting before
     * the first thumb position or running past the last tick's left edge plus thumbRadius.
     */
    private void clampLabelRect(float textWidth) {
        if (TextUtils.isEmpty(seekbarLabel)) {
            return;
        }

        float minPosition = tickRects[0].left - thumbRadius - tickWidth/2;
        float maxPosition = tickRects[tickRects.length - 1].left + thumbRadius;

        if (labelRect.left < minPosition) {
            labelRect.left = minPosition;
        }

        if (labelRect.left + textWidth > maxPosition) {
            labelRect.left = maxPosition - textWidth;
        }
    }

    /**
     * Clamps x so the thumb's left edge stays between trackRect.left and trackRect.right, each
     * less thumbRadius; this keeps the thumb centre on the track. The redraw happens only when the
     * tick changed or invalidate is true.
     */
    private void setThumbPosition(float mousePosX, boolean invalidate) {
        try {
            if (dataCount <= 0) {
                return;
            }
            if (mousePosX < trackRect.left - thumbRadius) {
                mousePosX = trackRect.left - thumbRadius;
            }
            if (mousePosX > trackRect.right - thumbRadius) {
                mousePosX = trackRect.right - thumbRadius;
            }
            thumbRect.left = mousePosX;
            thumbRect.right = thumbRect.left + thumbSize;
            // This looks up the last tick whose left edge is at or before the thumb centre plus
            // half a tick. For example, with ticks at 36 and 136 and a 36 px radius, a thumb left
            // of 95 gives 131.5 and stays on tick 0, while 100 gives 136.5 and moves to tick 1.
            int nPos = indexAt(thumbRect.left + tickWidth/2);
            if (nPos != selectedIdx) {
                selectedIdx = nPos;
                indexChanged = true;
                if (changeMarkListener != null) {
                    changeMarkListener.onChanged(nPos);
                }
                // On a change the thumb snaps so that its circle centres on the new tick's left
                // edge.
                thumbRect.left = tickRects[selectedIdx].left - thumbRadius;
                thumbRect.right = thumbRect.left + thumbSize;
            } else {
                indexChanged = false;
            }

            // The label is re-laid over the new thumb position with the same centring and clamping
            // as layoutThumbText.
            labelRect.set(thumbRect);

            if (drawThumbText) {
                if (dragging) {
                    paint.setTextSize(selectedTextSize);
                } else {
                    paint.setTextSize(normalTextSize);
                }
                float textWidth = paint.measureText(formatLabel(labels[selectedIdx]));
                labelRect.left = labelRect.left - textWidth / 2 + thumbRadius;
                labelRect.top = labelRect.top - normalTextSize / 2;

                clampLabelRect(textWidth);
            }

            if (indexChanged || invalidate) {
                invalidate();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    // Returns the last tick whose left edge is at or before x + thumbRadius.
    private int indexAt(float x) {
        // tickRects are ordered by increasing left edge, so the loop ends on the rightmost match;
        // if none match, index 0 is returned.
        int index = 0;
        try {
            for (int i = 0; i < tickRects.length; i++) {
                if (x + thumbRadius >= tickRects[i].left) {
                    index = i;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return index;
    }

    private void drawBottomLabels(Canvas canvas) {
        try {
            // A disabled seek bar draws both bottom labels in the fixed gray.
            int color = isEnabled() ? bottomLabelColor : disabledColor;
            paint.setColor(color);
            if (!TextUtils.isEmpty(bottomLeftLabel)) {
                paint.setTextSize(bottomLeftLabelSize);
                canvas.drawText(bottomLeftLabel, bottomLeftLabelRect.left, bottomLeftLabelRect.top, paint);
            }
            if (!TextUtils.isEmpty(bottomRightLabel)) {
                paint.setTextSize(bottomRightLabelSize);
                canvas.drawText(bottomRightLabel, bottomRightLabelRect.left, bottomRightLabelRect.top, paint);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Draws the gray track and ticks, then a progress segment from the target tick's centre to the
     * thumb centre, on whichever side the thumb lies. The segment's height comes from
     * thumbSlotRect.
     */
    private void drawTrack(Canvas canvas) {
        try {
            paint.setColor(disabledColor);
            canvas.drawRect(trackRect, paint);

            if (indicatorVisible) {
                for (RectF indicator : tickRects) {
                    canvas.drawRect(indicator, paint);
                }
            }

            int progressColor = mainColor;
            if (isEnabled()) {
                progressColor = mainColor;
            } else {
                progressColor = disabledColor;
            }
            paint.setColor(progressColor);
            progressRect.set(thumbSlotRect);
            float checkPoint = thumbRect.left + thumbRadius;
            if (checkPoint < thumbCenter.left) {
                progressRect.left = checkPoint;
                progressRect.right = thumbCenter.left;
            } else {
                progressRect.left = thumbCenter.left;
                progressRect.right = checkPoint;
            }
            canvas.drawRect(progressRect, paint);
            for (RectF indicatorHalo : tickHalos) {
                // A halo is painted in the progress color when its right edge lies within the
                // segment, so ticks the segment covers stand out.
                if (indicatorVisible && progressRect.left < indicatorHalo.right
                        && indicatorHalo.right <= progressRect.right) {
                    canvas.drawRect(indicatorHalo, paint);
                }
                // The halo holding the target centre is drawn with corner radius equal to half its
                // width, marking the segment's fixed end.
                if (indicatorHalo.contains(thumbCenter)) {
                    float radius = (indicatorHalo.right - indicatorHalo.left) / 2;
                    canvas.drawRoundRect(indicatorHalo, radius, radius, paint);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
