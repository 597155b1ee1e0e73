/*
 * Adapts a Kotlin lambda to an RxJava Action run on completion.
 */
package net.tellezo.beentogether.theme

import io.reactivex.functions.Action

internal class CompleteAction(private val action: () -> Unit) : Action {
    override fun run() {
        action()
    }
}
