/*
 * Runs a no-argument Kotlin function as a Runnable and reports anything it throws to ErrorLogger,
 * so a failing task does not end with an uncaught exception on the executor's thread.
 */
package com.kakao.adfit.common.sal;

import com.kakao.adfit.common.report.ErrorLogger;

import kotlin.jvm.functions.Function0;

public final class RunnableAction implements Runnable {
    @Override
    public final void run() {
        try {
            this.action.invoke();
        } catch (Throwable error) {
            ErrorLogger.getInstance().log(error);
        }

    }

    public RunnableAction(Function0 action) {
        this.action = action;
    }

    final Function0 action;
}
