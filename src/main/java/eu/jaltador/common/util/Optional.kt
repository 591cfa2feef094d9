/*
 * Wraps a possibly null value, and presence means non-null. So of(null) behaves like empty(), and
 * get on it throws NoSuchElementException.
 */
package eu.jaltador.common.util

import kotlin.jvm.JvmStatic

class Optional<T> private constructor(private val value: T?) {
    @Throws(NoSuchElementException::class)
    fun get(): T {
        return value ?: throw NoSuchElementException("No value present")
    }

    fun getOrNull(): T? {
        return value
    }

    val isPresent: Boolean
        get() = value != null

    val isEmpty: Boolean
        get() = value == null

    companion object {
        @JvmStatic
        fun <T> empty(): Optional<T> {
            return Optional(null)
        }

        @JvmStatic
        fun <T> of(value: T): Optional<T> {
            return Optional(value)
        }
    }
}
