/*
 * Fetches translations, dictionary entries and example sentences from a configurable HTTP server
 * and delivers them to a TranslationCallback. doTranslation fills a TransData and calls
 * startRequest in "t" mode, which starts a RequestThread; that thread parses the reply with
 * parseResponse, and falls back once to "single" mode through ResultRunnable. doGetExample runs
 * its own request thread and parser. Every result goes through notifyResult, which posts to the
 * handler created with the instance, and all requests of one instance share the listener field.
 */
package com.obdevan.keyboard.translate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.translate.data.TransData;
import com.obdevan.keyboard.translate.data.TransDic;
import com.obdevan.keyboard.util.LogUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Translator {
    /**
     * Overwritten by each doTranslation or doGetExample call and read only when a posted result
     * runs, so a result still in flight goes to whichever listener was set last.
     */
    private TranslationCallback listener = null;
    Context context;
    /**
     * Bound to the looper of the thread that constructs the Translator, so callbacks and the
     * "single" retry run there, and getInstance needs a thread with a looper.
     */
    Handler handler = new Handler();

    /** Config key of the translation server URL (ending in "/"). */
    public static final String KEY_SERVER = "libkbd_translate_server";

    public final static int DIRECTION_NONE = -1;
    public final static int DIRECTION_ORG = 0;
    public final static int DIRECTION_TRANS = 1;

    private Translator(Context aContext) {
        context = aContext;
    }
    public static Translator getInstance(Context context) {
        return new Translator(context);
    }

    /**
     * Callers append a mode name such as "t" or "single" directly to this value, with no separator
     * added.
     */
    private String getServer() {
        return KeyboardConfig.getInstance(context).getString(KEY_SERVER, "https://translate.google.com/translate_a/");
    }

    /**
     * 사전, 예문 등의 데이터를 가져오기 위함
     * @param from_lang
     * @param to_lang
     * @param word
     * @param listener
     */
    public void doGetExample(final String from_lang, final String to_lang, final String word, TranslationCallback listener) {
        this.listener = listener;

        // The query is adjusted by getModifiedWord and stored back into data.word, so the
        // callback's txt argument is the adjusted word, not the caller's original.
        final String new_word = getModifiedWord(from_lang, word);
        final TransData data = new TransData();
        data.word = new_word;
        data.word_langcode = from_lang;
        data.trans_langcode = to_lang;

        // Request and parsing run on a new thread, and every path ends by posting one result
        // through notifyResult, where 1 means RESULT_FAIL.
        Thread thread = new Thread() {
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder();
                    String url = getServer() + "single";
                    builder.url(url);
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("client","gtx");
                    // Unlike the RequestThread form, only one dt field is sent, and the reply is
                    // read solely for example strings.
                    formBuilder.add("dt","ex");
                    formBuilder.add("ie","UTF-8");
                    formBuilder.add("oe","UTF-8");
                    formBuilder.add("q",data.word);
                    formBuilder.add("sl",data.word_langcode);
                    formBuilder.add("tl",data.trans_langcode);
                    builder.post(formBuilder.build());
                    Response response = client.newCall(builder.build()).execute();
                    if(response.isSuccessful() == true) {
                        String result = response.body().string();
                        if(result != null) {
                            try {
                                JSONArray result0 = new JSONArray(result);
                                // Elements that are not arrays or that lack the nested list throw
                                // and are logged and skipped. The first element that parses ends
                                // the search with success.
                                for(int i=0; i<result0.length();i++) {
                                    try {
                                        JSONArray resulti = result0.getJSONArray(i);
                                        if(resulti != null) {
                                            JSONArray exs = resulti.getJSONArray(0);
                                            int resultCount = exs.length();
                                            // At most five examples are kept: a reply with eight
                                            // yields exampleData of length five, and one with two
                                            // yields length two.
                                            if(resultCount > 5) {
                                                resultCount = 5;
                                            }

                                            data.exampleData = new String[resultCount];

                                            for (int cc = 0; cc < resultCount; cc++) {
                                                JSONArray itemi = exs.getJSONArray(cc);
                                                String nnn = itemi.getString(0);
                                                // Bold tags that arrive as literal backslash-u
                                                // escape sequences become real <b> and </b> tags, so
                                                // the strings can be rendered as HTML.
                                                nnn = nnn.replace("\\u003cb\\u003e","<b>").replace("\\u003c/b\\u003e","</b>");
                                                data.exampleData[cc] = nnn;
                                            }
                                            notifyResult(TranslationCallback.RESULT_SUCCESS, data);
                                            return;
                                        }
                                    } catch (Exception exi) {
                                        LogUtil.printStackTrace(exi);
                                    }
                                }

                                // No element gave examples, which includes an empty top-level
                                // array. Failure is reported once, and the return below skips the
                                // outer fallback.
                                notifyResult(TranslationCallback.RESULT_FAIL, data);
                            } catch (Exception e) {
                                LogUtil.printStackTrace(e);
                                notifyResult(1, data);
                            }
                            return;
                        }
                    }
                    response.close();

                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }

                notifyResult(1, data);
            }
        };

        thread.start();
    }

    /**
     * translationAPI 요청을 통해 번역 시작
     * @param m_type 필요한 번역 결과 정보
     * @param from_lang
     * @param to_lang
     * @param txt
     * @param listener
     */
    public void doTranslation(int m_type,
                              String from_lang, String to_lang, String txt,
                              TranslationCallback listener) {

        // Unlike in doGetExample, data.word keeps the caller's original text here; startRequest
        // adjusts only the copy it sends.
        TransData data = new TransData();
        data.m_type = m_type;
        data.word_langcode = from_lang;
        data.word = txt;
        data.trans_langcode = to_lang;

        this.listener = listener;
        startRequest(data, "t");
    }
    /**
     * Called first in "t" mode and again by ResultRunnable in "single" mode with the same
     * TransData, so the word is re-adjusted from data.word on each attempt.
     */
    void startRequest(TransData data, String mode) {
        String url_trans = getServer() + mode;
        String final_translate_txt = getModifiedWord(data.word_langcode, data.word);
        // These query parameters are used only by the "t" GET; the "single" POST builds its own
        // form from the word and data.
        RequestParams client = new RequestParams();
        client.add("v", "2.0");
        client.add("client", "gtx");
        client.add("sl", data.word_langcode);
        client.add("tl", data.trans_langcode);
        client.add("ie", "UTF-8");
        client.add("oe", "UTF-8");
        client.add("q", data.getUrlencodedWord(final_translate_txt));

        // Each attempt gets its own RequestThread, and the mode passed here decides both the
        // request shape and whether a failure is retried.
        new RequestThread(this, mode, url_trans, client, final_translate_txt, data).start();
    }

    /**
     * 문자열 리스트를 포맷된 html로 변경
     *
     * @param list
     * @return
     */
    public static String getHtmlList(String[] list) {
        if (list == null || list.length == 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Items are joined with <br> between them and none at the end, so {"a","b","c"} gives
        // "a<br>b<br>c"; null or empty input gives null.
        for (int i = 0; i < list.length; i++) {
            sb.append(list[i]);
            if (i != list.length - 1) {
                sb.append("<br>");
            }
        }

        return sb.toString();
    }

    /**
     * 서버로 부터 데이터 결과를 받아서 파싱한다.
     * - single 형식의 결과는 jsonObject type의 response이고
     * - t 형식의 결과는 array type(some like쌍따옴표 형식)의 response이기 때문에
     * 둘 중 하나만 처리가 되기때문에 임무가 완료된 데이터 오브젝트를 반환한다.
     *
     * @param response
     * @param data
     * @return 데이터 오브잭트(번역,사전) / 실패시 널
     */
    TransData parseResponse(String response, TransData data) {
        // Returns data once the array form yields non-empty text or the object form has a
        // sentences array. Otherwise it returns null, which RequestThread treats as a failed
        // attempt.
        if(response != null) {
            try {
                StringBuilder resultTrans = new StringBuilder();
                JSONArray transObj0 = null;
                try {
                    //--- old 버전 --- "t" type
                    JSONArray transObj = new JSONArray(response);
                    // 최종 형태 : transObj0 = [[[].....["번역",...]]
                    transObj0 = new JSONArray(transObj.get(0).toString());
                    // In the array form, the first element holds segments whose first item is
                    // translated text, joined in order: [[["Hi ","a"],["there","b"]]] sets trans
                    // to "Hi there".
                    for (int i = 0; i < transObj0.length(); i++) {
                        JSONArray tmp = new JSONArray(transObj0.get(i).toString());
                        resultTrans.append(tmp.get(0).toString());
                    }
                    data.trans = resultTrans.toString();
                } catch (Exception e2) {
                    LogUtil.printStackTrace(e2);
                    transObj0 = null;
                }

                //--- 새 버전 --- "single" type
                // old(t type) 에서 결과를 얻지 못한 경우
                if(transObj0 == null || TextUtils.isEmpty(data.trans)) {
                    // The object form is tried when the array parse failed or gave empty text. An
                    // array body or a missing sentences key throws here, which makes the whole
                    // method return null.
                    JSONObject transObj = new JSONObject(response);

                    // 번역 처리
                    JSONArray sentences = transObj.getJSONArray("sentences");
                    JSONObject json = null;
                    int sentencesCount = sentences.length();
                    StringBuilder transStr = new StringBuilder();
                    for (int i = 0; i < sentencesCount; i++) {
                        json = new JSONObject(sentences.getString(i));

                        try {
                            transStr.append(json.getString("trans"));
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        // Each sentence carrying translit overwrites the previous value, so the
                        // last one wins. When translit exists but src_translit does not, translit
                        // is kept.
                        try {
                            data.translit = json.getString("translit");
                            data.src_translit = json.getString("src_translit");
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }

                    }

                    data.trans = transStr.toString();
                    // A non-empty transliteration goes on its own line in brackets: trans "abc"
                    // with translit "xyz" becomes "abc\n[xyz]".
                    if (!TextUtils.isEmpty(data.translit)) {
                        data.trans += "\n[" + data.translit + "]";
                    }

                    // 단어 사전 처리
                    try {
                        // Dictionary data is optional. Any failure in this block is logged and
                        // leaves mDic and dic_html as they were, while the translation above is
                        // kept.
                        JSONArray arrayDic = transObj.getJSONArray("dict");

                        StringBuilder result = new StringBuilder();
                        int dic_count = arrayDic.length();
                        ArrayList<TransDic> dic_list = new ArrayList<>();
                        for (int i = 0; i < dic_count; i++) {
                            TransDic dic = new TransDic();
                            JSONObject obj = new JSONObject(arrayDic.getString(i));

                            // Each entry appends a grey font tag, the bold part of speech, its
                            // entry words joined by ", ", and a <br>, e.g. <font
                            // color="grey"><b>[noun] </b>cat, kitty<br>. One closing font tag
                            // follows the loop.
                            result.append("<font color=\"grey\">");

                            // 품사
                            result.append("<b>[" + obj.getString("pos") + "] </b>");
                            dic.w_class = obj.getString("pos");

                            // 단어
                            JSONArray words_json = obj.getJSONArray("terms");
                            ArrayList<String> words_list = new ArrayList<>();
                            for (int j = 0; j < words_json.length(); j++) {
                                words_list.add(words_json.getString(j));
                            }
                            dic.mWords = words_list;

                            dic_list.add(dic);

                            // 검색어에 대한 항목
                            JSONArray detailDic = obj.getJSONArray("entry");

                            for (int j = 0; j < detailDic.length(); j++) {

                                JSONObject obj3_2 = new JSONObject(detailDic.getString(j));
                                result.append(obj3_2.getString("word"));
                                if (j != detailDic.length() - 1) {
                                    result.append(", ");
                                }

                                JSONArray detailAltArray = obj3_2.getJSONArray("reverse_translation");

                                for (int k = 0; k < detailAltArray.length(); k++) {

                                }


                            }
                            result.append("<br>");
                        }

                        data.mDic = dic_list;

                        result.append("</font>");

                        String dic_html = result.toString();
                        data.dic_html = dic_html;
                    } catch (Exception e2) {
                        //--- dic 으로 데이터가 안올 수 있음 (logging만 하고 무시) ---
                        LogUtil.printStackTrace(e2);
                    }
                }

                // 한개라도 데이터가 제대로 왔다면 번역 데이터를 리턴한다.
                return data;
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }

        return null;
    }

    /**
     * Callable from any thread. listener is read when the posted runnable runs, not when the
     * result is produced.
     */
    void notifyResult(int result_code, TransData data) {
        final int _result_code = result_code;
        final TransData _data = data;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnTranslationResult(_result_code, _data.word, _data);
                }
            }
        });
    }

    /**
     * Looks up string arrays named from_lang + "_exception" and from_lang + "_modified". A
     * case-insensitive match in the first returns the item at the same index in the second,
     * unchanged; otherwise the keyword is lowercased with the default locale.
     */
    private String getModifiedWord(String from_lang, String org_keyword){
        try {
            // A missing array makes getIdentifier return 0 and getStringArray throw. That
            // exception, or one from a shorter modified array, is caught, and the method falls
            // back to lowercasing.
            int resource_key = context.getResources().getIdentifier(from_lang + "_exception", "array", context.getPackageName());
            String[] old_word_set = context.getResources().getStringArray(resource_key);

            resource_key = context.getResources().getIdentifier(from_lang + "_modified", "array", context.getPackageName());
            String[] new_word_set = context.getResources().getStringArray(resource_key);

            int cc1 = 0;
            for (String word : old_word_set) {
                if (word.equalsIgnoreCase(org_keyword)) {
                    String new_word = new_word_set[cc1];
                    return new_word;
                }
                cc1++;
            }
        }catch (Exception e){
            LogUtil.printStackTrace(e);
        }
        return org_keyword.toLowerCase(Locale.getDefault());
    }
}
