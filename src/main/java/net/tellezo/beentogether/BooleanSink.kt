/*
 * Takes Boolean values from an Rx stream, including null, and discards them.
 */
package net.tellezo.beentogether

import rx.functions.Action1

internal object BooleanSink : Action1<Boolean> {
    override fun call(o: Boolean?) {
        onValue(o)
    }

    private fun onValue(value: Boolean?) {
        // The result is ignored
    }
}
