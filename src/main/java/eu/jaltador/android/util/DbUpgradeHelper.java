/*
 * Runs the database update check on a new thread and reports completion on the main thread. The
 * listener field is read only when completion runs, so a listener set or cleared by setListener
 * after the check starts is the one that is notified or skipped.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import eu.jaltador.usecase.DatabaseUpdateUsecase;

import timber.log.Timber;

public class DbUpgradeHelper {

    private DbUpgradeHelperListener listener;

    public void checkForUpgrade(Context context, DbUpgradeHelperListener listener) {
        this.listener = listener;
        startCheckForUpgrade(context);
    }

    private void startCheckForUpgrade(Context context) {
        // Bound to the main looper so the listener runs on the UI thread, whichever thread
        // checkUpdate calls back on.
        Handler handler = new Handler(Looper.getMainLooper());

        Thread thread = new Thread(() -> {
            Timber.d("startCheckForUpgrade: Triggering DB upgrade ..");

            new DatabaseUpdateUsecase(context, "https://db-update.example:5555/12/", false).checkUpdate(() -> {
                Timber.d("startCheckForUpgrade: Done");
                handler.post(() -> {
                    if (listener != null) {
                        listener.onDbUpgradeCheckDone();
                    }
                });
            });
        });
        thread.start();
    }

    public void setListener(DbUpgradeHelperListener listener) {
        this.listener = listener;
    }

    public interface DbUpgradeHelperListener {
        void onDbUpgradeCheckDone();
    }
}
