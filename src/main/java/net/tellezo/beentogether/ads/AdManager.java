/*
 * Keeps a rotating list of banner ad sources and forwards lifecycle calls to the current one. One
 * shared instance is produced lazily through instanceDelegate, which takes it from Holder. init
 * rebuilds the list with an AdMob source and initializes every source. It then loads the source at
 * the current index and gives each source an IAdManager view of this manager. Sources advance
 * through that view, wrapping back to the start.
 */
package net.tellezo.beentogether.ads;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;

public final class AdManager {
    public static final AdManager.Companion Companion = new AdManager.Companion((DefaultConstructorMarker) null);
    private static final Lazy instanceDelegate = LazyKt.lazy(AdManagerLazyInitializer.INSTANCE);
    private final ArrayList<BaseAd> AdList = new ArrayList<>();
    private int index;

    static final class Holder {
        public static final AdManager.Holder INSTANCE = new AdManager.Holder();
        private static final AdManager adManager = new AdManager();

        private Holder() {
        }

        public final AdManager getINSTANCE() {
            return adManager;
        }
    }

    public final ArrayList<BaseAd> getAdList() {
        return this.AdList;
    }

    public final BaseAd getCurrentAd() {
        if (this.AdList.isEmpty()) {
            return null;
        }
        return this.AdList.get(this.index);
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Advances and wraps: with three ads, index 2 becomes 3, which is >= size, so it resets to 0.
     * On an empty list the get on index 0 throws IndexOutOfBoundsException.
     */
    public final BaseAd getNextAd() {
        this.index++;
        if (this.index >= this.AdList.size()) {
            this.index = 0;
        }
        return this.AdList.get(this.index);
    }

    public final void setIndex(int i) {
        this.index = i;
    }

    public final void init(Context context, boolean isDomestic, IAdHolder adHolder) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(adHolder, "adHolder");
        // Clearing the list and resetting index make a repeated init start fresh instead of
        // appending duplicate sources.
        this.AdList.clear();
        this.index = 0;

        // Handed to each ad so it can read and advance this manager's position through the public
        // accessors, with the same wrap rule as getNextAd.
        IAdManager adManager = new IAdManager() {
            @Override
            public BaseAd getCurrentAd() {
                if (AdManager.this.getAdList().isEmpty()) {
                    return null;
                }
                return AdManager.this.getAdList().get(AdManager.this.getIndex());
            }

            @Override
            public BaseAd getNextAd() {
                AdManager.this.setIndex(AdManager.this.getIndex() + 1);
                if (AdManager.this.getIndex() >= AdManager.this.getAdList().size()) {
                    AdManager.this.setIndex(0);
                }
                BaseAd nextAd = AdManager.this.getAdList().get(AdManager.this.getIndex());
                Intrinsics.checkExpressionValueIsNotNull(nextAd, "AdList[index]");
                return nextAd;
            }
        };

        this.AdList.add(new SubAdViewAdmob(context, adManager, adHolder));
        Iterator<BaseAd> it = this.AdList.iterator();
        while (it.hasNext()) {
            BaseAd ad = it.next();
            // Every source is initialized before any load; only the source at index 0 then loads.
            ad.init();
        }
        this.AdList.get(this.index).loadAd();
    }

    /**
     * Lifecycle calls reach only the current ad, and do nothing while the list is empty, as before
     * init.
     */
    public final void onDestroy() {
        if (this.AdList.isEmpty()) {
            return;
        }
        this.AdList.get(this.index).onDestroy();
    }

    public final void onPause() {
        if (this.AdList.isEmpty()) {
            return;
        }
        this.AdList.get(this.index).onPause();
    }

    public final void onResume() {
        if (this.AdList.isEmpty()) {
            return;
        }
        this.AdList.get(this.index).onResume();
    }

    public final void onStart() {
        if (this.AdList.isEmpty()) {
            return;
        }
        this.AdList.get(this.index).onStart();
    }

    public final void onStop() {
        if (this.AdList.isEmpty()) {
            return;
        }
        this.AdList.get(this.index).onStop();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The first access runs AdManagerLazyInitializer; later calls return the cached instance.
         */
        public final AdManager getInstance() {
            Lazy instanceDelegate = AdManager.instanceDelegate;
            return (AdManager)instanceDelegate.getValue();
        }
    }
}
