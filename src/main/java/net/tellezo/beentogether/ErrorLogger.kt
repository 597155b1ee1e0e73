/*
 * An Rx error handler that prints the stack trace of each Throwable it receives.
 */
package net.tellezo.beentogether

import rx.functions.Action1

internal object ErrorLogger : Action1<Throwable> {
    override fun call(o: Throwable) {
        printError(o)
    }

    private fun printError(e: Throwable) {
        e.printStackTrace()
    }
}
