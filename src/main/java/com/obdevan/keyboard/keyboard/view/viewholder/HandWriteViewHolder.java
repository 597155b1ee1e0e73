package com.obdevan.keyboard.keyboard.view.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Handwriting panel. Strokes drawn on it are sent to the handwriting recognition server 500 ms
 * after the pen lifts; the best candidate is typed at once, replacing the one typed before, and all
 * candidates go to the header strip. A stroke begun more than a second after the last result keeps
 * the typed text and starts a new character. The server URL is the config value KEY_SERVER.
 */
public class HandWriteViewHolder extends SentenceViewHolder3 implements HandWriteController {
    public static final String KEY_SERVER = "libkbd_handwrite_server";
    private static final String DEFAULT_SERVER = "https://inputtools.google.com/request?ime=handwriting&app=keyboard&cs=1&oe=UTF-8";
    private static final long RECOGNIZE_DELAY = 500;
    private static final long NEW_CHAR_DELAY = 1000;

    public interface OnHandWriteCandidateChangedListener {
        void onHandWriteCandidateChanged(HandWriteViewHolder holder, List<String> candidates);

        void onHandWriteSendString(String text, int deleteChar);

        void onHandWriteCanceld();
    }

    private OnHandWriteCandidateChangedListener listener;
    private InkView inkView;
    /** Each stroke is {xs, ys, times}. */
    private final ArrayList<ArrayList<Integer>[]> strokes = new ArrayList<>();
    private String sentText = "";
    private long resultTime;
    private int requestSeq;

    private final Runnable recognizeRunnable = new Runnable() {
        @Override
        public void run() {
            recognize();
        }
    };

    public HandWriteViewHolder(View anchor, ViewGroup view) {
        super(anchor, view);
    }

    public void setOnHandWriteCandidateChangedListener(OnHandWriteCandidateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBind() {
        inkView = new InkView(getContext());
        ((ViewGroup) getView()).addView(inkView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show(boolean show) {
        super.show(show);
        if (show) {
            ViewGroup.LayoutParams lp = getView().getLayoutParams();
            if (lp != null) {
                lp.height = anchorView.getHeight();
                getView().setLayoutParams(lp);
            }
        }
        clearInk();
        sentText = "";
        if (listener != null) listener.onHandWriteCandidateChanged(this, null);
    }

    /**
     * Back closes the panel, keeping what was typed.
     */
    @Override
    public boolean onBackButtonClick() {
        if (listener != null) listener.onHandWriteCanceld();
        return true;
    }

    @Override
    public void reset() {
        int typed = sentText.length();
        sentText = "";
        clearInk();
        if (listener != null) {
            if (typed > 0) listener.onHandWriteSendString(null, typed);
            listener.onHandWriteCandidateChanged(this, null);
        }
    }

    private void clearInk() {
        requestSeq++;
        strokes.clear();
        if (inkView != null) {
            inkView.removeCallbacks(recognizeRunnable);
            inkView.path.reset();
            inkView.invalidate();
        }
    }

    private void onStrokeStart() {
        inkView.removeCallbacks(recognizeRunnable);
        if (!sentText.isEmpty() && resultTime > 0 && SystemClock.uptimeMillis() - resultTime > NEW_CHAR_DELAY) {
            sentText = "";
            clearInk();
            if (listener != null) listener.onHandWriteCandidateChanged(this, null);
        }
    }

    private void recognize() {
        if (strokes.isEmpty()) return;
        final int seq = ++requestSeq;
        final String body;
        try {
            JSONArray ink = new JSONArray();
            for (ArrayList<Integer>[] s : strokes) {
                ink.put(new JSONArray().put(new JSONArray(s[0])).put(new JSONArray(s[1])).put(new JSONArray(s[2])));
            }
            JSONObject guide = new JSONObject().put("writing_area_width", inkView.getWidth()).put("writing_area_height", inkView.getHeight());
            String lang = KeyboardPackage.getInstance(getContext()).isEnglishOlnyMode() ? "en" : "ko";
            JSONObject req = new JSONObject().put("writing_guide", guide).put("ink", ink).put("language", lang);
            body = new JSONObject().put("options", "enable_pre_space").put("requests", new JSONArray().put(req)).toString();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
            return;
        }
        final String url = KeyboardConfig.getInstance(getContext()).getString(KEY_SERVER, DEFAULT_SERVER);
        new Thread() {
            @Override
            public void run() {
                final ArrayList<String> candidates = new ArrayList<>();
                try {
                    Request request = new Request.Builder().url(url)
                            .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
                    Response response = new OkHttpClient().newCall(request).execute();
                    JSONArray result = new JSONArray(response.body().string());
                    if ("SUCCESS".equals(result.getString(0))) {
                        JSONArray list = result.getJSONArray(1).getJSONArray(0).getJSONArray(1);
                        for (int i = 0; i < list.length(); i++) candidates.add(list.getString(i));
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                inkView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == requestSeq) onRecognized(candidates);
                    }
                });
            }
        }.start();
    }

    private void onRecognized(List<String> candidates) {
        resultTime = SystemClock.uptimeMillis();
        if (listener == null || candidates.isEmpty()) return;
        String best = candidates.get(0);
        listener.onHandWriteSendString(best, sentText.length());
        sentText = best;
        listener.onHandWriteCandidateChanged(this, candidates);
    }

    private class InkView extends View {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        long downTime;

        InkView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 4);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.BLACK);
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onStrokeStart();
                    if (strokes.isEmpty()) downTime = event.getEventTime();
                    strokes.add(new ArrayList[]{new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>()});
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    postDelayed(recognizeRunnable, RECOGNIZE_DELAY);
                    break;
                default:
                    return true;
            }
            if (!strokes.isEmpty()) {
                ArrayList<Integer>[] s = strokes.get(strokes.size() - 1);
                s[0].add((int) x);
                s[1].add((int) y);
                s[2].add((int) (event.getEventTime() - downTime));
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
