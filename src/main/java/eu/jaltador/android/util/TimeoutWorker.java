/*
 * Calls a listener on the main thread once a given time has passed since startClock, unless
 * stopClock or a newer startClock came first. Each start spawns a background thread that polls
 * every three seconds, so the callback can arrive up to about three seconds after the timeout. A
 * generation counter lets a restart silence threads left over from earlier starts, and the stop
 * flag and counter are volatile because those threads read them.
 */
package eu.jaltador.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import timber.log.Timber;

/**
 * This allows the TimeoutListener to be notified after a timeout amount of time has passed
 */
public class TimeoutWorker
{

    public static final long SMS_REPLY_TIMEOUT_MS = 2 * 60 * 1000; // 2 minutes

    private long startTime;
    private long timeout;
    private volatile boolean isStopped;
    /**
     * Bumped on each start; a polling thread keeps the value it saw and stops once the field moves
     * on, so only the newest thread can fire.
     */
    private volatile int generation;

    private TimeoutListener listener;

    public void startClock(long timeout, TimeoutListener listener)
    {
        Timber.d("startClock");
        this.isStopped = false;
        this.listener = listener;
        this.timeout = timeout;
        this.startTime = System.currentTimeMillis();
        this.startTimeoutWorker();
    }

    private void startTimeoutWorker()
    {
        Timber.d("startTimeoutWorker");
        // Get a handler that can be used to post to the UI thread
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        final int myGeneration = ++generation;
        new Thread(new Runnable()
        {
            public void run()
            {
                // Example with timeout 10000 ms: checks at about 0, 3000, 6000, 9000 and 12000 ms,
                // so the loop ends near 12 s.
                while (((System.currentTimeMillis() - startTime) < timeout) && (!isStopped) && (myGeneration == generation))
                {
                    // this helps reduce resource usage
                    SystemClock.sleep(3000);
                }
                // Rechecked because the loop also ends on stop or restart, not only when the time
                // is up.
                if (isStopped || myGeneration != generation) return;
                uiHandler.post(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // The listener is read when the posted task runs, so a stopClock that
                            // comes after the post but before the task runs still suppresses the
                            // callback; exceptions are logged so they do not reach the main
                            // looper.
                            if (listener != null) listener.onTimeout(timeout);
                        }
                        catch (Exception e)
                        {
                            Timber.e(e, "startTimeoutWorker");
                        }
                    }
                });
            }
        }).start();
    }

    public void stopClock()
    {
        Timber.d("stopClock");
        this.isStopped = true;
        // Clearing the listener also blocks a callback that is already posted but has not run yet.
        setListener(null);
    }

    public void setListener(TimeoutListener listener)
    {
        this.listener = listener;
    }

    public interface TimeoutListener
    {
        void onTimeout(long timeout);
    }

}
