/*
 * Sends Timber log calls to the Scrolls logger, which writes to logcat and to files under the
 * app's files directory. log fetches a Scrolls logger per tag and picks its method by priority.
 */
package eu.jaltador.android.util

import android.content.Context

import java.util.regex.Pattern

import mobi.evraren.scrolls.Log
import mobi.evraren.scrolls.LogImplCat
import mobi.evraren.scrolls.LogImplComposite
import mobi.evraren.scrolls.LogDeleteImplAge
import mobi.evraren.scrolls.LogImplFile

import timber.log.Timber

/**
 * A [Timber.Tree] implementation that logs to logcat and to files using Scrolls,
 * with a cleanup that deletes log files older than 31 days.
 */
class ScrollsTree(context: Context) : Timber.Tree() {

  companion object {
    private const val CALL_STACK_INDEX = 7
    private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")
  }

  /**
   * File logging is initialised first, then combined with logcat, and only then is the composite
   * made the active Scrolls implementation.
   */
  init {
    // Max age of log files: 31 days in milliseconds
    LogImplFile.init(context.filesDir, LogDeleteImplAge(2678400000L))
    LogImplComposite.init(LogImplCat::class.java, LogImplFile::class.java)

    Log.setImplementation(LogImplComposite::class.java)
  }

  override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    val log = Log.getInstance(ensureTag(tag))
    // Priorities other than these six are dropped without logging.
    when (priority) {
      android.util.Log.VERBOSE -> log.v(t, message)
      android.util.Log.DEBUG -> log.d(t, message)
      android.util.Log.INFO -> log.i(t, message)
      android.util.Log.WARN -> log.w(t, message)
      android.util.Log.ERROR -> log.e(t, message)
      android.util.Log.ASSERT -> log.wtf(t, message)
    }
  }

  private fun ensureTag(tag: String?): String {
    return tag ?: createDebugTag()
  }

  /**
   * Tags an untagged call by the class found at a fixed depth in a fresh stack trace, and throws
   * if the trace is shorter than that depth.
   */
  private fun createDebugTag(): String {
    val stackTrace = Throwable().stackTrace
    if (stackTrace.size <= CALL_STACK_INDEX) {
      throw IllegalStateException(
          "Synthetic stacktrace didn't have enough elements: are you using proguard?")
    }
    return createStackElementTag(stackTrace[CALL_STACK_INDEX])
  }

  /**
   * Strips trailing anonymous-class suffixes and the package, so eu.jaltador.android.Foo$1$2
   * becomes Foo.
   */
  private fun createStackElementTag(element: StackTraceElement): String {
    var tag = element.className
    val m = ANONYMOUS_CLASS.matcher(tag)
    if (m.find()) {
      tag = m.replaceAll("")
    }
    return tag.substring(tag.lastIndexOf('.') + 1)
  }
}
