package lib.chat.core.common.ext

/**
 * Runs the block with both values, only when neither is null.
 */
fun <A : Any, B : Any, R> letBoth(pair: Pair<A?, B?>, block: (A, B) -> R): R? {
    val first = pair.first ?: return null
    val second = pair.second ?: return null
    return block(first, second)
}
