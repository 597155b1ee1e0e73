package com.obdevan.keyboard.translate;

import com.obdevan.keyboard.translate.data.TransData;

/**
 * Translator를 통해 번역 시도시 결과 Callback
 *
 */
public interface TranslationCallback {
    /**
     * Only these two codes reach the callback. Translator also passes the literal 1, which equals
     * RESULT_FAIL.
     */
    int RESULT_SUCCESS = 0;
    int RESULT_FAIL = 1;

    /**
     *
     * @param result_code 번역 결과 {@link #RESULT_FAIL} 또는 {@link #RESULT_SUCCESS}
     * @param txt 번역시도 문자열
     * @param data 번역결과 데이터
     */
    void OnTranslationResult(int result_code, String txt, TransData data);
}
