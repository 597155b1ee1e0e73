/*
 * Posts a text payload to a log server through the shared request queue. send drops blank bodies,
 * reads the server address from private preferences under SETTINGS and URL_KEY with PRODUCTION_URL
 * as fallback, and enqueues a SalRequest. SalRequest sends the payload as UTF-8 labelled
 * application/json and decodes the reply, which nothing uses.
 */
package com.kakao.adfit.common.sal

import android.content.Context
import com.kakao.adfit.ads.RequestQueues
import com.kakao.adfit.common.network.DefaultRetryPolicy
import com.kakao.adfit.common.network.HttpRequest
import com.kakao.adfit.common.network.NetworkResponse
import com.kakao.adfit.common.network.Response
import com.kakao.adfit.common.network.RetryPolicy
import com.kakao.adfit.common.network.support.HttpHeaderParser

/**
 * 수집된 로그를 서버로 전송하는 클래스
 *
 * @param context App 의 Context
 */
class SalSender(val context: Context) {

    fun send(body: String) {
        // Empty or whitespace-only bodies return here, before any preference read or queue work.
        if (body.isBlank()) {
            return
        }

        RequestQueues.getQueue(context)
            .add(SalRequest(context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString(URL_KEY, PRODUCTION_URL), body))
    }

    class SalRequest(
        url: String?,
        val payload: String
    ) : HttpRequest<String>(HttpRequest.Method.POST, url, null) {

        /**
         * Built once per request, so every getRetryPolicy call returns the same object.
         */
        private val retryPolicy = DefaultRetryPolicy(2500, 0, 1.0f)

        override fun getBody(): ByteArray {
            return payload.toByteArray(Charsets.UTF_8)
        }

        override fun getBodyContentType(): String {
            return "application/json"
        }

        override fun getRetryPolicy(): RetryPolicy {
            return retryPolicy
        }

        /**
         * The decoded reply is dropped, so callers of send never see the server's answer.
         */
        override fun deliverResponse(response: String) {
            // do nothing
        }

        /**
         * The reply bytes are read as UTF-8, and cache metadata comes from the headers.
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
            return Response.success(
                String(response.data, Charsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response)
            )
        }

    }

    companion object {
        private const val PRODUCTION_URL = "https://logs.example/sdk/sal"

        /** The setting that names the log server in place of PRODUCTION_URL. */
        const val SETTINGS = "adfit_sal"
        /**
         * Key read inside the SETTINGS preferences; when absent, send posts to PRODUCTION_URL.
         */
        const val URL_KEY = "sal_url"

        // Development server endpoint; not referenced.
        @Suppress("unused")
        private const val DEVEL_URL = "https://logs.devel.example/sdk/sal"
    }

}
