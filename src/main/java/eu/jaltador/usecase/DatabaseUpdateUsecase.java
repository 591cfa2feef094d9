/*
 * Opens the database through the shared DatabaseLender and closes it again at once, without
 * reading or writing anything. It then notifies the listener on the calling thread.
 */
package eu.jaltador.usecase;

import android.content.Context;

import eu.jaltador.db.DatabaseLender;

public class DatabaseUpdateUsecase {

    private final DatabaseLender lender;

    public interface DatabaseUpdateListener {
        void onUpdateDone();
    }

    public DatabaseUpdateUsecase(Context ctx, String dbName, boolean dbEncrypted) {
        this.lender = DatabaseLender.getInstance(ctx, dbName, dbEncrypted);
    }

    public void checkUpdate(DatabaseUpdateListener updateLister) {
        lender.openDatabase();
        lender.closeDatabase();
        updateLister.onUpdateDone();
    }
}
