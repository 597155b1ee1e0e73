/*
 * Zero-argument Kotlin function object used as AdManager's lazy initializer, returning the single
 * instance held by AdManager.Holder.
 */
package net.tellezo.beentogether.ads;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AdManagerLazyInitializer extends Lambda<AdManager> implements Function0<AdManager> {
    public static final AdManagerLazyInitializer INSTANCE = new AdManagerLazyInitializer();

    AdManagerLazyInitializer() {
        super(0);
    }

    @Override
    public final AdManager invoke() {
        return AdManager.Holder.INSTANCE.getINSTANCE();
    }
}
