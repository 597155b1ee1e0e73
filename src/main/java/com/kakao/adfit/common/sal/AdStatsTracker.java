/*
 * Counts ad actions per ad unit and action id by handing each increment to a one-thread background
 * executor, where a lazily built LogRepository records it. A process-wide instance is created on
 * demand through Companion.getInstance, using double-checked locking on a volatile field. The
 * repository is first built on whichever thread first calls getService. For incrementCount that is
 * the executor thread, so any storage wait during construction stays off the caller's thread.
 * After its argument checks, incrementCount never throws: queueing failures are dropped and
 * failures inside the task go to ErrorLogger.
 */
package com.kakao.adfit.common.sal;

import android.content.Context;

import com.kakao.adfit.common.report.ErrorLogger;
import com.kakao.adfit.common.util.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AdStatsTracker {
    /**
     * Core size 0, at most one thread and an unbounded queue, so queued tasks run one at a time in
     * submission order. The thread ends after 20 idle seconds, and a new one starts with the next
     * task. Running tasks one at a time keeps the repository's read-then-write counts from racing.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 20,
            TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    /**
     * Kotlin Lazy that holds the LogRepository made by ServiceFactory; the default lazy computes
     * it once even when several threads ask at the same time.
     */
    private final Lazy service;

    /**
     * The first call builds the repository through ServiceFactory on the calling thread, including
     * any file wait in PersistentLogStore.
     */
    private final LogRepository getService() {
        Lazy service = this.service;
        KProperty prop = propertyReferences[0];
        return (LogRepository) service.getValue();
    }

    /**
     * Queues the action wrapped in RunnableAction, which logs its errors; a rejection or any other
     * throw from execute is dropped, so the action may then never run.
     */
    private final void executeSafely(Function0<Unit> action) {
        try {
            this.executor.execute(new RunnableAction(action));
        } catch (Throwable e) {
        }
    }

    /**
     * Blocks the caller for up to millis; a timeout throws TimeoutException and an error inside
     * the action arrives wrapped in ExecutionException. A timed-out task is not cancelled and
     * still runs later.
     */
    private final <T> T submitWithTimeout(long millis, Function0<? extends T> action) throws Throwable {
        Future future = this.executor.submit(new CallableAction(action));
        return (T) future.get(millis, TimeUnit.MILLISECONDS);
    }

    // does nothing
    public final void flush() {
    }

    /**
     * Only sets up the lazy holder; no repository, file access or thread exists until first use.
     */
    private AdStatsTracker(Context context) {
        super();
        this.service = LazyKt.lazy(new ServiceFactory(context));
    }

    // synthetic constructor for default arguments
    public AdStatsTracker(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    /**
     * Arguments are checked on the caller's thread and the update runs later on the executor. For
     * example, two calls with ("u1", "c1") leave a count of 2 for u1/c1 once both tasks have run,
     * because the single thread applies them in order.
     */
    public final void incrementCount(String adUnitId, String actionId) {
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        Intrinsics.checkParameterIsNotNull(actionId, "actionId");
        try {
            this.executor.execute(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Before counting, this may first send and clear a log from an earlier
                        // day; see LogRepository.recordAction.
                        getService().recordAction(adUnitId, actionId);
                        Logger.log(adUnitId + ", " + actionId + " inc");
                    } catch (Throwable error) {
                        ErrorLogger.getInstance().log(error);
                    }
                }
            });
        } catch (Throwable e) {
        }
    }

    // always returns -1
    public final int getCount(String adUnitId, String actionId) {
        Intrinsics.checkParameterIsNotNull(adUnitId, "adUnitId");
        Intrinsics.checkParameterIsNotNull(actionId, "actionId");
        return -1;
    }

    static    final KProperty[] propertyReferences = {
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AdStatsTracker.class), "storage", "getStorage()Lcom/kakao/adfit/common/sal/Storage;"))
    };

    public static final class Companion {
        /**
         * The fast path reads the volatile field without locking; the lock plus a second read make
         * sure only one tracker is built when several threads race on first use.
         */
        public final AdStatsTracker getInstance(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            AdStatsTracker result = AdStatsTracker.getInstance();
            if (result != null) {
                return result;
            }

            synchronized (this) {
                result = AdStatsTracker.getInstance();
                if (result == null) {
                    // Stores the application context rather than the given one, so the long-lived
                    // instance does not hold a shorter-lived component such as an Activity.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
                    AdStatsTracker.setInstance(new AdStatsTracker(applicationContext, null));
                }
                result = AdStatsTracker.getInstance();
                if (result == null) {
                    Intrinsics.throwNpe();
                }
            }
            return result;
        }

        private Companion() {
        }

        // synthetic constructor for default arguments
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }



    public static final Companion Companion = new Companion(null);
    public static final String SR_CODE_1 = "SR001";
    public static final String SR_CODE_2 = "SR002";
    public static final String SR_CODE_3 = "SR003";
    public static final String SR_CODE_4 = "SR004";
    public static final String SR_CODE_5 = "SR005";
    public static final String AR_CODE_1 = "AR001";
    public static final String AR_CODE_2 = "AR002";
    public static final String AR_CODE_3 = "AR003";
    public static final String AR_CODE_4 = "AR004";
    public static final String AC_CODE_1 = "AC001";
    public static final String AC_CODE_2 = "AC002";
    public static final String AP_CODE_1 = "AP001";
    public static final String AP_CODE_2 = "AP002";
    public static final String AP_CODE_3 = "AP003";
    public static final String AP_CODE_4 = "AP004";
    /**
     * Shared singleton; volatile so the unlocked read in Companion.getInstance sees a fully built
     * tracker.
     */
    private static volatile AdStatsTracker instance;

    /**
     * Static accessor that lets helpers such as ClearCallable reach the private lazy repository.
     */
    public static final LogRepository serviceOf(AdStatsTracker $this) {
        return $this.getService();
    }

    public static final ThreadPoolExecutor getExecutor(AdStatsTracker $this) {
        return $this.executor;
    }

    public static final AdStatsTracker getInstance() {
        return instance;
    }

    public static final void setInstance(AdStatsTracker tracker) {
        instance = tracker;
    }
}
