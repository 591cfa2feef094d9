/*
 * Keeps a stored queue of controller CIDs with hardware IDs waiting to be unpaired, and works
 * through it on a background thread. unpairController appends an entry under unpairListLock and
 * then calls startUnpairControllers, which lets only one worker start at a time through the
 * isInProgress flag. The worker calls the unpairing use case for each entry in turn. It then
 * blocks in takeLock until the listener calls releaseLock or the wait times out, so an
 * asynchronous callback becomes a sequential loop. Entries that succeeded or used up their retries
 * are dropped, the rest get a higher retry count, and the list is written back merged with entries
 * queued in the meantime.
 */
package eu.jaltador.android.util;

import android.content.Context;

import eu.jaltador.android.data.CIDRetryEvent;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.usecase.pairing.UnpairingUsecase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import timber.log.Timber;

/**
 * Helper class for unpairing handling
 */
public class UnpairHelper {

    /**
     * An entry is removed when it is tried with a stored count already at this value, whatever the
     * outcome: a count starting at 0 fails at 0, 1 and 2 and is dropped on the attempt made at 3,
     * so it gets up to four attempts across runs.
     */
    private static final int MAX_UNPAIR_RETRY_COUNT = 3;

    /**
     * Guards the read-modify-write of the stored list, so an entry added by unpairController
     * cannot land between the worker's read and its write-back.
     */
    private static final Lock unpairListLock = new ReentrantLock();
    /**
     * Monitor shared by takeLock and releaseLock; isReleased is only read or written while holding
     * it.
     */
    private static final Object threadLock = new Object();
    /**
     * Upper bound in milliseconds for one Object.wait in takeLock; when it passes with no
     * callback, the entry counts as failed because result[0] is still false.
     */
    private static final long THREAD_LOCK_TIMEOUT = 1500000L;
    /**
     * Lets a callback that fires before the worker reaches takeLock be remembered, so the worker
     * skips the wait instead of blocking until the timeout.
     */
    private static boolean isReleased = false;
    /**
     * volatile so that a reset done by the worker thread is seen by later callers on other
     * threads.
     */
    private static volatile boolean isInProgress = false;

    /**
     * Method for unpairing given controller
     *
     * @param context Context
     * @param cid     String
     * @param hwID    String
     */
    static void unpairController(final Context context, final String cid, final String hwID) {
        if (context == null) {
            return;
        }
        Timber.d("unpairController called");
        // The entry is stored before a worker is started; if a worker is already running, it keeps
        // this entry during its write-back and a later call processes it.
        unpairListLock.lock();
        try {
            SharedPrefHelper.addCIDForUnpair(context, cid, hwID);
        } finally {
            unpairListLock.unlock();
        }
        startUnpairControllers(context);
    }

    /**
     * Method for unpairing all remaining controllers
     *
     * @param context Context
     */
    public static void startUnpairControllers(final Context context) {
        // A call made while a worker runs returns at once; queued entries wait for the next call.
        if (isInProgress || context == null) {
            return;
        }
        isInProgress = true;
        // The worker uses only the application context, so it holds no reference to an Activity.
        final Context appContext = context.getApplicationContext();
        final ArrayList<CIDRetryEvent> ciDsForUnpair = SharedPrefHelper.getCIDsForUnpair(appContext);
        if (ciDsForUnpair == null || ciDsForUnpair.size() < 1) {
            Timber.d("startUnpairControllers called - nothing to do, finishing");
            isInProgress = false;
            return;
        }
        Timber.d("startUnpairControllers called");
        final UnpairingUsecase unpairingUsecase = UseCaseProviderKt.provideUnpairingUsecase();
        // Each entry blocks until its callback arrives, so the loop runs on its own thread rather
        // than the caller's.
        new Thread(() -> {
            try {
                final Boolean[] result = new Boolean[1];
                // Snapshot of the entries this run started with; after the loop it tells apart the
                // entries queued during the run.
                final ArrayList<CIDRetryEvent> initial = new ArrayList<>(ciDsForUnpair);
                for (Iterator<CIDRetryEvent> iterator = ciDsForUnpair.iterator(); iterator.hasNext(); ) {
                    CIDRetryEvent unpair = iterator.next();
                    // Reset for each entry, so a wait that times out with no callback leaves false
                    // and counts as a failure.
                    result[0] = false;
                    unpairingUsecase.startUnpairing(unpair.getCid(), unpair.getHwID(), new UnpairingUsecase.UnPairingListener() {
                        @Override
                        public void onUnpairSuccessful() {
                            Timber.d("startUnpairControllers - onUnpairRequestSuccess CID");
                            result[0] = true;
                            releaseLock();
                        }

                        @Override
                        public void onUnpairFailed(int errorCode) {
                            Timber.e("startUnpairControllers - onUnpairRequestFailed errorCode: %s", errorCode);
                            result[0] = false;
                            releaseLock();
                        }
                    });
                    // Waits for this entry's callback before the next entry starts, so unpair
                    // requests never overlap.
                    takeLock();
                    // For example, a failure with a stored count of 3 removes the entry, while a
                    // failure with a count of 1 keeps it with a count of 2.
                    if (result[0] || unpair.getRetryCount() >= MAX_UNPAIR_RETRY_COUNT) {
                        iterator.remove();
                        Timber.d("startUnpairControllers - we are done with  %s", unpair.getCid());
                    } else {
                        Timber.d("startUnpairControllers - we will retry %s later...", unpair.getCid());
                        unpair.setRetryCount(unpair.getRetryCount() + 1);
                    }
                }
                unpairListLock.lock();
                try {
                    // The stored list is read again under the lock, because unpairController may
                    // have added to it while the loop ran.
                    final ArrayList<CIDRetryEvent> current = SharedPrefHelper.getCIDsForUnpair(appContext);
                    if (current != null) {
                        for (CIDRetryEvent event : current) {
                            // A CID missing from the snapshot was queued during this run and is
                            // carried over so the write-back below does not lose it.
                            if (!containsCid(initial, event.getCid())) {
                                ciDsForUnpair.add(event);
                            }
                        }
                    }
                    // Overwrites storage with the remaining entries plus the new ones; the retry
                    // counts raised in the loop are saved here.
                    SharedPrefHelper.setCIDsForUnpair(appContext, ciDsForUnpair);
                } finally {
                    unpairListLock.unlock();
                }
                Timber.d("startUnpairControllers done, we have %s remaining...", ciDsForUnpair.size());
            } catch (Exception e) {
                // An exception skips the write-back and leaves storage as last written; the
                // finally block still clears isInProgress so a later call can start a worker.
                Timber.d(e, "startUnpairControllers");
            } finally {
                isInProgress = false;
            }
        }).start();
    }

    /**
     * Helper method for handling threading and locking
     */
    private static void takeLock() {
        Timber.d("takeLock start");
        synchronized (threadLock) {
            try {
                // Waits only when no callback has arrived yet; an interrupt or the timeout also
                // ends the wait.
                if (!isReleased) {
                    threadLock.wait(THREAD_LOCK_TIMEOUT);
                }
            } catch (InterruptedException e) {
                // do nothing
            }
            // Cleared so that the next entry waits for its own callback and not a leftover one.
            isReleased = false;
        }
        Timber.d("takeLock end");
    }

    /**
     * Helper method for handling threading and locking
     */
    private static void releaseLock() {
        synchronized (threadLock) {
            isReleased = true;
            // Wakes the worker if it is waiting; if it is not waiting yet, isReleased carries the
            // signal.
            threadLock.notify();
        }
    }

    /**
     * Uses Objects.equals, so a null CID in the list matches a null argument.
     */
    private static boolean containsCid(final ArrayList<CIDRetryEvent> events, final Object cid) {
        for (CIDRetryEvent event : events) {
            if (Objects.equals(event.getCid(), cid)) {
                return true;
            }
        }
        return false;
    }
}
