/*
 * Null-tolerant text and collection helpers.
 */
package eu.jaltador.common.util

inline fun CharSequence?.isStringEmpty() = this == null || length == 0

/**
 * Two nulls or the same object compare equal, and one null or differing lengths compare unequal.
 * Two Strings use equals; other sequences are compared char by char.
 */
inline infix fun CharSequence?.stringEquals(txt: CharSequence?): Boolean {
    if (this === txt) return true
    val length = this?.length ?: 0
    if (this == null || txt == null || length != txt.length) return false
    if (this is String && txt is String) return this == txt
    for (i in 0 until length) {
        if (this[i] != txt[i]) return false
    }
    return true
}

fun Iterable<*>?.sizeOf() = this?.count() ?: 0

inline val <T> T.exhaustive: T
    get() = this
