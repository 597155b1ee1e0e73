/*
 * Callback that does nothing, for callers needing no completion notice.
 */
package net.tellezo.beentogether.theme

internal object EmptyCallback : () -> Unit {
    override fun invoke() {}
}
