// Stand-in for the Scrolls logging library (mobi.evraren.scrolls), which is not published: a small replacement
// written from this app's caller (android/util/ScrollsTree.kt), with only the members it uses.
package mobi.evraren.scrolls;

/** A tagged logger writing through the implementation chosen with {@link #setImplementation} (logcat until then). */
public final class Log {

    private static volatile LogImpl implementation = new LogImplCat();

    private final String tag;

    private Log(String tag) {
        this.tag = tag;
    }

    /** Makes an instance of the class (public no-argument constructor) the implementation of every logger. */
    public static void setImplementation(Class<? extends LogImpl> implementationClass) {
        implementation = newImpl(implementationClass);
    }

    public static Log getInstance(String tag) {
        return new Log(tag);
    }

    public void v(Throwable t, String message) {
        implementation.log(android.util.Log.VERBOSE, tag, message, t);
    }

    public void d(Throwable t, String message) {
        implementation.log(android.util.Log.DEBUG, tag, message, t);
    }

    public void i(Throwable t, String message) {
        implementation.log(android.util.Log.INFO, tag, message, t);
    }

    public void w(Throwable t, String message) {
        implementation.log(android.util.Log.WARN, tag, message, t);
    }

    public void e(Throwable t, String message) {
        implementation.log(android.util.Log.ERROR, tag, message, t);
    }

    public void wtf(Throwable t, String message) {
        implementation.log(android.util.Log.ASSERT, tag, message, t);
    }

    static LogImpl newImpl(Class<? extends LogImpl> implementationClass) {
        try {
            return implementationClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + implementationClass.getName(), e);
        }
    }

    /** The message followed by the stack trace of t, unless there is no t or the message already ends with it. */
    static String withStackTrace(String message, Throwable t) {
        if (t == null) {
            return message;
        }
        String trace = android.util.Log.getStackTraceString(t);
        return message.endsWith(trace) ? message : message + "\n" + trace;
    }
}
