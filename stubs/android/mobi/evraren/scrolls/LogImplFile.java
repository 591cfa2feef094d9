// Stand-in for the Scrolls logging library (mobi.evraren.scrolls), which is not published: a small replacement
// written from this app's caller (android/util/ScrollsTree.kt), with only the members it uses.
package mobi.evraren.scrolls;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file per day, "logs/yyyy-MM-dd.log" under the directory given to {@link #init};
 * old files are removed by the delete policy at init and when a new day's file starts.
 */
public class LogImplFile implements LogImpl {

    private static final String SUBDIRECTORY = "logs";
    private static final String SUFFIX = ".log";
    private static final String LEVELS = "??VDIWEA";
    private static final Object LOCK = new Object();

    private static File directory;
    private static LogDeleteImplAge deletePolicy;
    private static String currentDay;

    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public static void init(File dir, LogDeleteImplAge policy) {
        synchronized (LOCK) {
            directory = new File(dir, SUBDIRECTORY);
            deletePolicy = policy;
            currentDay = null;
            if (!directory.isDirectory() && !directory.mkdirs()) {
                android.util.Log.w("Scrolls", "Cannot create log directory " + directory);
            }
            deleteOldFiles();
        }
    }

    @Override
    public void log(int priority, String tag, String message, Throwable t) {
        Date now = new Date();
        String line = timeFormat.format(now) + " " + LEVELS.charAt(priority) + "/" + tag + ": "
                + Log.withStackTrace(message, t) + "\n";
        synchronized (LOCK) {
            if (directory == null) {
                throw new IllegalStateException("LogImplFile.init was not called");
            }
            String day = dayFormat.format(now);
            if (!day.equals(currentDay)) {
                currentDay = day;
                deleteOldFiles();
            }
            try (Writer writer = new FileWriter(new File(directory, day + SUFFIX), true)) {
                writer.write(line);
            } catch (IOException e) {
                android.util.Log.w("Scrolls", "Cannot write log file", e);
            }
        }
    }

    private static void deleteOldFiles() {
        deletePolicy.deleteOld(directory.listFiles((dir, name) -> name.endsWith(SUFFIX)));
    }
}
