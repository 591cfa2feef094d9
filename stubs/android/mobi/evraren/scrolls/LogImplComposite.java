// Stand-in for the Scrolls logging library (mobi.evraren.scrolls), which is not published: a small replacement
// written from this app's caller (android/util/ScrollsTree.kt), with only the members it uses.
package mobi.evraren.scrolls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Writes to each implementation given to {@link #init}, in that order. */
public class LogImplComposite implements LogImpl {

    private static volatile List<Class<? extends LogImpl>> implementationClasses = new ArrayList<>();

    private final List<LogImpl> implementations = new ArrayList<>();

    @SafeVarargs
    public static void init(Class<? extends LogImpl>... classes) {
        implementationClasses = new ArrayList<>(Arrays.asList(classes));
    }

    public LogImplComposite() {
        for (Class<? extends LogImpl> implementationClass : implementationClasses) {
            implementations.add(Log.newImpl(implementationClass));
        }
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        for (LogImpl implementation : implementations) {
            implementation.log(priority, tag, message, t);
        }
    }
}
