/*
 * Adapts a no-argument Kotlin function to a Callable, so its return value comes back through a
 * Future, as submitWithTimeout uses it.
 */
package com.kakao.adfit.common.sal;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.Callable;

public final class CallableAction implements Callable {
    final Function0 action;

    @Override
    public final Object call() {
        return this.action.invoke();
    }

    public CallableAction(Function0 action) {
        this.action = action;
    }
}
