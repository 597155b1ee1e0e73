package tuples

import java.io.Serializable

/**
 * Serializable three-value tuple; toString gives e.g. "(1, a, true)".
 */
data class Triple<out A, out B, out C>(
    val first: A,
    val second: B,
    val third: C,
) : Serializable {

    override fun toString(): String = "($first, $second, $third)"
}
