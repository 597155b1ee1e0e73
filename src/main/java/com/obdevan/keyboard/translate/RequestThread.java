/*
 * Runs one translation HTTP request off the main thread and reports the outcome back through the
 * Translator that started it. In "t" mode it sends a GET with the prepared query string, and in
 * any other mode it posts a form. A parsed success is reported directly. Any other outcome is
 * posted to the Translator's handler as a ResultRunnable, which reads this thread's mode and data
 * fields.
 */
package com.obdevan.keyboard.translate;

import com.obdevan.keyboard.translate.data.TransData;
import com.obdevan.keyboard.util.LogUtil;
import com.loopj.android.http.RequestParams;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class RequestThread extends Thread {
    final String mode;
    final String url;
    final RequestParams params;
    final String word;
    final TransData data;
    final Translator translator;

    RequestThread(Translator aTranslator, String aMode, String aUrl, RequestParams aParams, String aWord, TransData aData) {
        translator = aTranslator;
        mode = aMode;
        url = aUrl;
        params = aParams;
        word = aWord;
        data = aData;
    }

    @Override
    public void run() {
        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // Mode "t" is matched case-insensitively. Only this branch uses params, and only the
            // other branch uses word and the language codes in data.
            if ("t".equalsIgnoreCase(mode)) {
                builder.url(url + "?" + params.toString());
            } else {
                builder.url(url);
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("client","gtx");
                formBuilder.add("dt","ss");
                formBuilder.add("dt","rw");
                formBuilder.add("dt","ex");
                formBuilder.add("dt","md");
                formBuilder.add("dt","t");
                formBuilder.add("dt","qca");
                formBuilder.add("dt","ld");
                formBuilder.add("ie","UTF-8");
                formBuilder.add("oe","UTF-8");
                // The word is added raw here, since FormBody encodes the form values itself.
                formBuilder.add("q",word);
                formBuilder.add("sl",data.word_langcode);
                formBuilder.add("tl",data.trans_langcode);
                builder.post(formBuilder.build());
            }

            Response response = client.newCall(builder.build()).execute();
            // A failed status, any exception, or a body that parseResponse cannot turn into data
            // all fall through to the fallback below.
            if(response.isSuccessful() == true) {
                String body = response.body().string();
                if (translator.parseResponse(body, data) != null) {
                    translator.notifyResult(TranslationCallback.RESULT_SUCCESS, data);
                    return;
                }
            } else {
                response.close();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        // t 모드였으면 single 모드로 재요청, 아니면 실패 통지
        translator.handler.post(new ResultRunnable(this));
    }
}
