// Stand-in for the Scrolls logging library (mobi.evraren.scrolls), which is not published: a small replacement
// written from this app's caller (android/util/ScrollsTree.kt), with only the members it uses.
package mobi.evraren.scrolls;

import java.io.File;

/** Deletes log files last written longer ago than a maximum age. */
public class LogDeleteImplAge {

    private final long maxAgeMillis;

    public LogDeleteImplAge(long maxAgeMillis) {
        this.maxAgeMillis = maxAgeMillis;
    }

    void deleteOld(File[] logFiles) {
        if (logFiles == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - maxAgeMillis;
        for (File file : logFiles) {
            if (file.lastModified() < oldest && !file.delete()) {
                android.util.Log.w("Scrolls", "Cannot delete old log file " + file);
            }
        }
    }
}
