package eu.jaltador.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Singleton class for gathering and lending db connection.
 *
 */
public class DatabaseLender {

    /**
     * Only the first call's context, dbName and isNewDemoAcc are used; later calls get the
     * existing instance and their arguments are ignored.
     */
    private static DatabaseLender instance;

    private final DatabaseHelper dbHelper;
    private volatile int dbConnections;

    /**
     * Constructor.
     *
     * @param context App context.
     */
    private DatabaseLender(Context context, String dbName, boolean isNewDemoAcc) {
        this.dbHelper = new DatabaseHelper(context, dbName, isNewDemoAcc);
        this.dbConnections = 0;
    }

    /**
     * Get a singleton instance of this class.
     */
    public static synchronized DatabaseLender getInstance(Context context, String dbName, boolean isNewDemoAcc) {
        if (instance == null) {
            instance = new DatabaseLender(context, dbName, isNewDemoAcc);
        }
        return instance;
    }

    /**
     * Lend connection to the database.
     */
    public SQLiteDatabase openDatabase() {
        // The count and the helper share one lock, so a close cannot slip between another caller's
        // increment and its getWritableDatabase call.
        synchronized (this.dbHelper) {
            this.dbConnections++;
            return this.dbHelper.getWritableDatabase();
        }
    }

    /**
     * Return connection to the database.
     */
    public void closeDatabase() {
        synchronized (this.dbHelper) {
            this.dbConnections--;
            // The helper is closed only when the last lent connection is returned; every
            // openDatabase needs exactly one matching closeDatabase.
            if (dbConnections == 0) {
                this.dbHelper.close();
            }
        }
    }
}
