package tuples

import java.io.Serializable

/**
 * Serializable two-value tuple; toString gives e.g. "(1, a)".
 */
data class Pair<out A, out B>(
    val first: A,
    val second: B,
) : Serializable {

    override fun toString(): String = "($first, $second)"
}
