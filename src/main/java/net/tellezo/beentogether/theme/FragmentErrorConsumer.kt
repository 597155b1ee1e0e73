/*
 * Error Consumer that prints the stack trace and then runs the given lambda.
 */
package net.tellezo.beentogether.theme

import io.reactivex.functions.Consumer

internal class FragmentErrorConsumer(private val action: () -> Unit) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
        action()
    }
}
