package com.obdevan.keyboard.keyboard.sentence.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdevan.keyboard.keyboard.RequestManager2;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.util.LogUtil;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Client of the sentence server. Every call POSTs a JSON body (always carrying this user's uid) to
 * the server base URL plus a path, and hands the parsed answer, or the error, to the callback on the
 * main thread. The base URL is the config value KEY_SERVER.
 */
public class SentenceNetwork {
    public static final String KEY_SERVER = "libkbd_sentence_server";
    private static final String DEFAULT_SERVER = "https://api.sentence-server.example/sentence/";
    private static final String KEY_UID = "libkbd_sentence_uid";
    private static final String KEY_MY_INFO = "libkbd_sentence_my_info";

    public interface SentenceResponseCallback<T> {
        void onSentenceRes(T res, VolleyError error);
    }

    private static SentenceNetwork instance;
    private final Context context;

    private SentenceNetwork(Context context) {
        this.context = context;
    }

    public static synchronized SentenceNetwork getInstance(Context context) {
        if (instance == null) instance = new SentenceNetwork(context.getApplicationContext());
        return instance;
    }

    /**
     * The id this install writes under, made once and kept in the config.
     */
    private String getUid() {
        KeyboardConfig config = KeyboardConfig.getInstance(context);
        String uid = config.getString(KEY_UID, null);
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            config.setString(KEY_UID, uid);
        }
        return uid;
    }

    /**
     * The last user info the server sent, or a fresh one (no nickname, state 0) before any answer.
     */
    public DKeyboardRes.MyInfo getMyInfo() {
        DKeyboardRes.MyInfo info = null;
        try {
            info = new Gson().fromJson(KeyboardConfig.getInstance(context).getString(KEY_MY_INFO, null), DKeyboardRes.MyInfo.class);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        if (info == null) info = new DKeyboardRes.MyInfo();
        info.uid = getUid();
        return info;
    }

    private void saveMyInfo(DKeyboardRes.MyInfo info) {
        KeyboardConfig.getInstance(context).setString(KEY_MY_INFO, new Gson().toJson(info));
    }

    public boolean isMySentence(Sentence sentence) {
        return sentence != null && sentence.uid != null && sentence.uid.equals(getUid());
    }

    /**
     * category -1 lets the server pick the first category. recent false sorts by votes ("best").
     */
    public void getCategorySentence(boolean recent, long category, int start, int count, SentenceResponseCallback<Res1000> callback) {
        post("list", params("category", category, "type", recent ? "recent" : "best", "start", start, "count", count), Res1000.class, callback);
    }

    public void getMySentence(int start, int count, SentenceResponseCallback<Res1011> callback) {
        post("my", params("start", start, "count", count), Res1011.class, callback);
    }

    public void getFavoriteSentence(int start, int count, SentenceResponseCallback<Res1012> callback) {
        post("favorite", params("start", start, "count", count), Res1012.class, callback);
    }

    public void setGood(long sentenceId, boolean on, SentenceResponseCallback<Res1010> callback) {
        post("good", params("sid", sentenceId, "on", on), Res1010.class, callback);
    }

    public void setBad(long sentenceId, boolean on, SentenceResponseCallback<Res1010> callback) {
        post("bad", params("sid", sentenceId, "on", on), Res1010.class, callback);
    }

    /**
     * Counts one input of the sentence. callback may be null.
     */
    public void setUse(long sentenceId, SentenceResponseCallback<DKeyboardRes> callback) {
        post("use", params("sid", sentenceId), DKeyboardRes.class, callback);
    }

    public void deleteSentence(int sentenceId, SentenceResponseCallback<Res1020> callback) {
        post("delete", params("sid", sentenceId), Res1020.class, callback);
    }

    /**
     * sentenceId 0 writes a new sentence; any other id edits that sentence.
     */
    public void writeSentence(long sentenceId, long category, String content, SentenceResponseCallback<Res1020> callback) {
        post("write", params("sid", sentenceId, "category", category, "content", content), Res1020.class, callback);
    }

    public void setNickname(final String nickname, final SentenceResponseCallback<Res2000> callback) {
        post("nickname", params("nickname", nickname), Res2000.class, new SentenceResponseCallback<Res2000>() {
            @Override
            public void onSentenceRes(Res2000 res, VolleyError error) {
                if (res != null && res.result == 1) {
                    DKeyboardRes.MyInfo info = getMyInfo();
                    info.nickname = nickname;
                    saveMyInfo(info);
                }
                if (callback != null) callback.onSentenceRes(res, error);
            }
        });
    }

    private JSONObject params(Object... keyValues) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", getUid());
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                body.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return body;
    }

    /**
     * An unparsable answer reaches the callback as (null, VolleyError).
     */
    private <T extends DKeyboardRes> void post(String path, JSONObject body, final Class<T> type, final SentenceResponseCallback<T> callback) {
        String url = KeyboardConfig.getInstance(context).getString(KEY_SERVER, DEFAULT_SERVER) + path;
        final byte[] bytes = body.toString().getBytes();
        StringRequest request = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T res = null;
                try {
                    res = new Gson().fromJson(response, type);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                if (res != null && res.myInfo != null) saveMyInfo(res.myInfo);
                if (callback != null) callback.onSentenceRes(res, res == null ? new VolleyError("bad response") : null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) callback.onSentenceRes(null, error);
            }
        }) {
            @Override
            public byte[] getBody() {
                return bytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        RequestManager2.getInstace(context).addRequest(request);
    }
}
