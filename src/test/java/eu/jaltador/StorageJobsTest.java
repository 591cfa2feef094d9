/*
 * Robolectric tests of what the app keeps on the device: the session in the session storage,
 * controllers and pairings in the database, and a database file written with an older schema that
 * the database wrapper must still read. Each test writes through the providers or the raw SQLite
 * API and reads back through use cases or the wrapper.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.entity.auth.Session;
import eu.jaltador.common.entity.auth.User;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.entity.controller.ControllerDAO;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest extends AppTestBase {

    /**
     * Compared with equals after storage and after logout, so the stored user has to come back
     * equal to this instance.
     */
    private static final User USER = new User("u1", "Ann", "Lee", "ann@example.org", "app-1", true);

    @Test
    public void sessionIsKeptUntilLogout() {
        // The session is written directly, with no login, so only the storage and the session use
        // cases are tested.
        ProviderKt.provideSessionStorage().setSession(new Session(USER, "t0k3n"));

        assertTrue(UseCaseProviderKt.provideIsSessionValidUsecase().execute());
        assertTrue(UseCaseProviderKt.provideIsRegisteredUserUsecase().execute());
        assertEquals(USER, UseCaseProviderKt.provideGetSessionUserUsecase().execute());

        UseCaseProviderKt.provideLogoutUsecase().execute();

        assertFalse(UseCaseProviderKt.provideIsSessionValidUsecase().execute());
        assertEquals("the user stays, the token goes", USER, UseCaseProviderKt.provideGetSessionUserUsecase().execute());
    }

    @Test
    public void controllerAndPairingLiveInTheDatabase() {
        Controller controller = new Controller(ControllerType.WIFI);
        controller.setCid("cid-1");
        controller.setHwid("HW-1");
        controller.setName("Living room");
        controller.setUser(USER);
        // The returned row id is copied into the controller, because the delete below is given the
        // controller object.
        long id = ProviderKt.provideControllerStorage().createControllerAndPairing(controller,
                new Pairing("cid-1", "HW-1", "p-1", "apw", "Living room"));
        controller.setId(id);

        assertEquals("p-1", UseCaseProviderKt.provideGetPairingIdUsecase().execute("cid-1", "HW-1").blockingGet());

        // Same cid and HWID with a new pairing id: the following lookup returns p-2, so saving
        // replaces the stored pairing.
        UseCaseProviderKt.provideSavePairingUsecase().execute(new Pairing("cid-1", "HW-1", "p-2", "apw", null)).blockingAwait();
        assertEquals("p-2", UseCaseProviderKt.provideGetPairingIdUsecase().execute("cid-1", "HW-1").blockingGet());

        UseCaseProviderKt.provideDeleteLocalControllerAndPairingUsecase().execute(controller).blockingAwait();
        // Once the controller is deleted, the lookup gives an empty string, not null, and the
        // controller row is gone.
        assertEquals("", UseCaseProviderKt.provideGetPairingIdUsecase().execute("cid-1", "HW-1").blockingGet());
        assertNull(ProviderKt.provideDatabaseWrapper().loadController(id));
    }

    @Test
    public void smsControllerOfTheFirstAppStaysAnSmsControllerThroughTheDatabaseUpgrades() {
        // the first app's database (version 7) with one SMS controller (type 1)
        app.deleteDatabase("jaltador.db");
        // Writes the file through the raw SQLite API, bypassing the app's wrapper, with only the
        // tables and columns of the old schema.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("jaltador.db"), null);
        v1.execSQL("CREATE TABLE controllers (_id INTEGER PRIMARY KEY AUTOINCREMENT, controller_name TEXT,"
                + " controller_telnum TEXT, controller_contact_id INTEGER, controller_type INTEGER)");
        v1.execSQL("CREATE TABLE setups (controllerId INTEGER, pumpId INTEGER)");
        v1.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_name TEXT, group_type INTEGER)");
        v1.execSQL("INSERT INTO controllers VALUES (1, 'Garage', '+48600100200', 0, 1)");
        // setVersion stores SQLite's user_version; the file is closed so the wrapper's later open
        // reads this version and the old tables.
        v1.setVersion(7);
        v1.close();

        // Loading through the wrapper is the first open by the app, so it goes through the
        // upgrades; the old type value must still come out as SMS.
        List<ControllerDAO> controllers = ProviderKt.provideDatabaseWrapper().loadControllers();
        assertEquals(1, controllers.size());
        assertEquals("Garage", controllers.get(0).getName());
        assertEquals(ControllerType.SMS, controllers.get(0).getType());
    }
}
