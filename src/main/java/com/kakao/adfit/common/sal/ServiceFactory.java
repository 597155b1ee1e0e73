/*
 * Function that the tracker's Lazy calls once to build its LogRepository from the stored context.
 * Passing mask 2 makes LogRepository use the default Clock, so the null clock argument is never
 * used.
 */
package com.kakao.adfit.common.sal;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ServiceFactory extends Lambda implements Function0 {
    final Context context;

    public final LogRepository createService() {
        return new LogRepository(context, null, 2, null);
    }

    @Override
    public Object invoke() {
        return this.createService();
    }

    ServiceFactory(Context context) {
        super(0);
        this.context = context;
    }
}
