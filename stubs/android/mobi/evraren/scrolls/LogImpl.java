// Stand-in for the Scrolls logging library (mobi.evraren.scrolls), which is not published: a small replacement
// written from this app's caller (android/util/ScrollsTree.kt), with only the members it uses.
package mobi.evraren.scrolls;

/** Where log lines go; implementations need a public no-argument constructor. */
public interface LogImpl {

    /** @param priority an android.util.Log priority */
    void log(int priority, String tag, String message, Throwable t);
}
