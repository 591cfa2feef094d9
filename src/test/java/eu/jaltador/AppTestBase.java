package eu.jaltador;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import eu.jaltador.db.DatabaseLender;
import stubs.cloud.CloudServer;

/**
 * Starts the cloud stand-in on this machine and points the app's settings at it.
 */
public abstract class AppTestBase {

    protected CloudServer cloud;
    protected Application app;

    @Before
    public void startCloud() throws Exception {
        cloud = new CloudServer();
        cloud.start();
        System.setProperty("jaltador.api.url", cloud.baseUrl());
        System.setProperty("jaltador.pumplist.url", cloud.baseUrl());
        // the database lender is a process-wide singleton: each test gets the database of its own application
        Field instance = DatabaseLender.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // Robolectric makes a new application (which plants its trees) for each test of the run
        timber.log.Timber.uprootAll();
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    protected static void idleMainLooper() {
        ShadowLooper.idleMainLooper();
    }
}
