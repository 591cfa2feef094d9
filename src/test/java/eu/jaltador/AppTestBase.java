package eu.jaltador;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import eu.jaltador.android.R;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.ui.drawer.DrawerItem;
import eu.jaltador.android.ui.drawer.DrawerSimpleItem;
import eu.jaltador.android.ui.drawer.NavigationDrawerAdapter;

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

    /**
     * Opens the drawer and clicks the item with this title. The item acts once the drawer has closed, and DrawerLayout
     * only slides when its window is drawn: each 16 ms frame draws the decor view, as the host's frame clock would.
     */
    protected static void clickDrawerItem(MainActivity main, String title) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView list = main.findViewById(R.id.list_nav_drawer);
        List<DrawerItem> items = ((NavigationDrawerAdapter) list.getAdapter()).getData();
        View view = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof DrawerSimpleItem && title.equals(((DrawerSimpleItem) items.get(i)).getTitle())) {
                list.scrollToPosition(i);
                drawFrame(main);
                view = list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        if (view == null) throw new AssertionError("no drawer item " + title);
        view.performClick();
        for (int frame = 0; frame < 100 && drawer.isDrawerVisible(GravityCompat.START); frame++) {
            drawFrame(main);
        }
        idleMainLooper();
    }

    private static void drawFrame(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
