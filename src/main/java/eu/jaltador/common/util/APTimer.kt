/*
 * Times the span between start and end and logs it through Timber. Entries are keyed by tag plus
 * the current thread name, so the same tag on two threads is timed separately.
 */
package eu.jaltador.common.util

import timber.log.Timber

class APTimer private constructor() {
    val map = HashMap<String, Long>()

    fun start(tag: String) {
        synchronized(map) { map[fullName(tag)] = System.currentTimeMillis() }
    }

    fun end(tag: String) {
        val fullName = fullName(tag)
        // A matching start with the same tag must have run on the same thread; otherwise remove
        // returns null and the !! throws.
        val timeStart = synchronized(map) { map.remove(fullName) }!!
        val ms = System.currentTimeMillis() - timeStart
        val sec = ms / 1000
        // For example, 1500 ms is logged as "1 seconds", and 999 ms as "999 milliseconds".
        val time = if (ms < 1000) "$ms milliseconds" else "$sec seconds"
        Timber.d("APTimer: $fullName took $time")
    }

    private fun fullName(tag: String) = "$tag (thread=${Thread.currentThread().name})"

    private object HOLDER {
        val INSTANCE = APTimer()
    }

    companion object {
        val instance: APTimer by lazy { HOLDER.INSTANCE }
    }
}
