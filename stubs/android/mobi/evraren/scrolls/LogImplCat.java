// Stand-in for the Scrolls logging library (mobi.evraren.scrolls), which is not published: a small replacement
// written from this app's caller (android/util/ScrollsTree.kt), with only the members it uses.
package mobi.evraren.scrolls;

/** Writes to logcat. */
public class LogImplCat implements LogImpl {

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        android.util.Log.println(priority, tag, Log.withStackTrace(message, t));
    }
}
