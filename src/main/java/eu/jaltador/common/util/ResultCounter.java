/*
 * Collects the outcomes of a fixed number of operations that may finish on different threads, and
 * shows a single long toast summarizing them. Each count method updates its counter under a shared
 * lock and then checks whether the total has reached the expected count. At that point it shows
 * the success message when there was at least one success and every other result was skipped,
 * shows the fail message in the other cases, and shows nothing if every result was skipped.
 */
package eu.jaltador.common.util;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;

/**
 * Counts results of asynchronous operations and shows a toast once all of them are done
 */
public class ResultCounter implements Serializable {

    private static final long serialVersionUID = 34817938792210072L;

    private final Context appContext;

    private final int count;
    private final String success;
    private final String fail;
    /**
     * Guards all three counters, so each increment and the completion check that follows it happen
     * together.
     */
    final private Object lock = new Object();
    private volatile int successCount;
    private volatile int failCount;
    private volatile int skippedCount;


    public ResultCounter(Context context, int count, String success, String fail) {
        this.count = count;
        this.appContext = context;
        this.success = success;
        this.fail = fail;
    }

    public void countSuccess() {
        synchronized (lock) {
            successCount++;
            reportResultIfDone();
        }
    }

    public void countFailure() {
        synchronized (lock) {
            failCount++;
            reportResultIfDone();
        }
    }

    public void countSkipped() {
        synchronized (lock) {
            skippedCount++;
            reportResultIfDone();
        }
    }

    private void reportResultIfDone() {
        if (successCount + failCount + skippedCount >= count) {
            // With count 3: two successes and one skip give the success toast; one success, one
            // skip and one failure give the fail toast; three skips show nothing.
            if (successCount > 0 && (successCount + skippedCount) == count) {
                Toast.makeText(appContext, success, Toast.LENGTH_LONG).show();
            } else if (skippedCount != count) {
                Toast.makeText(appContext, fail, Toast.LENGTH_LONG).show();
            }
        }
    }
}
