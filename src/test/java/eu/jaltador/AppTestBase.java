package eu.jaltador;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eu.jaltador.android.R;
import eu.jaltador.android.util.WeatherUtil;
import eu.jaltador.android.activity.LauncherActivity;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.pairing.sync.PairingSyncActivity;
import eu.jaltador.android.ui.drawer.DrawerItem;
import eu.jaltador.android.ui.drawer.DrawerSimpleItem;
import eu.jaltador.android.ui.drawer.DrawerToggleItem;
import eu.jaltador.android.ui.drawer.NavigationDrawerAdapter;

import eu.jaltador.common.entity.Pairing;
import eu.jaltador.db.DatabaseLender;
import eu.jaltador.usecase.pairing.PairingUsecase;
import eu.jaltador.usecase.pump.PumpUsecase;
import stubs.cloud.CloudServer;
import stubs.weather.WeatherServer;

/**
 * Starts the cloud stand-in on this machine and points the app's settings at it.
 */
public abstract class AppTestBase {

    protected CloudServer cloud;
    protected Application app;

    @Before
    public void startCloud() throws Exception {
        // Each test gets a new server. The properties are process-wide, so every test overwrites
        // them with its own server's address.
        cloud = new CloudServer();
        cloud.start();
        System.setProperty("jaltador.api.url", cloud.baseUrl());
        System.setProperty("jaltador.pumplist.url", cloud.baseUrl());
        // the database lender is a process-wide singleton: each test gets the database of its own application
        Field instance = DatabaseLender.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next use build a new lender.
        instance.set(null, null);
        // Robolectric's log output goes to the console.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        // Robolectric makes a new application (which plants its trees) for each test of the run
        timber.log.Timber.uprootAll();
        timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopCloud() {
        // The properties keep the stopped server's address until the next test sets them.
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
        // Opens without animation. Closing after the click still slides, frame by frame.
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView list = main.findViewById(R.id.list_nav_drawer);
        List<DrawerItem> items = ((NavigationDrawerAdapter) list.getAdapter()).getData();
        View view = null;
        for (int i = 0; i < items.size(); i++) {
            // Simple items match by title and toggle items by button text. The loop does not stop
            // at a match, so the last match wins.
            if (items.get(i) instanceof DrawerSimpleItem && title.equals(((DrawerSimpleItem) items.get(i)).getTitle())
                    || items.get(i) instanceof DrawerToggleItem && title.equals(((DrawerToggleItem) items.get(i)).getButtonText())) {
                // Scrolling to the row and drawing a frame lays it out, so a view holder exists
                // for it.
                list.scrollToPosition(i);
                drawFrame(main);
                view = list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        if (view == null) throw new AssertionError("no drawer item " + title);
        view.performClick();
        // Allows at most 100 frames of 16 ms, 1.6 s of looper time, for the drawer to slide shut.
        // The item's action runs only after that.
        for (int frame = 0; frame < 100 && drawer.isDrawerVisible(GravityCompat.START); frame++) {
            drawFrame(main);
        }
        // Runs what the closed drawer posted.
        idleMainLooper();
    }

    private static void drawFrame(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // createBitmap refuses a zero width or height, so a window not yet laid out gets a 1 × 1
        // bitmap.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits (16 ms frames of the host's clock) until the condition holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Makes up to 400 rounds of 25 ms sleep and 16 ms of looper time, about 10 s real and 6.4
        // s of app time. The condition is checked once more for the assertion.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(what, condition.call());
    }

    /**
     * A dummy user (who answered the electricity opt-in on an earlier start) has these controllers, set up with a
     * Daikin FTXM, paired in the cloud; the app starts from the launcher through the pairing sync to the main screen.
     */
    protected MainActivity startWithControllers(String... hwids) throws Exception {
        pairInCloud(hwids);
        return launchToMain();
    }

    /** A dummy user (the electricity opt-in answered) pairs these controllers, set up with a Daikin FTXM, in the cloud. */
    protected void pairInCloud(String... hwids) throws Exception {
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        // Marks the opt-in dialog as already shown, so the user counts as having answered it.
        UseCaseProviderKt.provideSaveElectricityOptInDialogShownUsecase().execute();
        PumpUsecase pumps = UseCaseProviderKt.providePumpUsecase();
        // The pump with manufacturer 1 and model 11 must be loaded before pairing, because each
        // controller's config names that pump.
        waitFor("pump list", () -> pumps.loadPumpByManufacturerAndModel(false, "1", "11") != null);
        for (String hwid : hwids) {
            // Each controller is online and has its config filled before it is paired.
            CloudServer.Controller device = cloud.controllerOnline(hwid, "home");
            device.config.addProperty("ManufacturerId", "1");
            device.config.addProperty("ModelId", "11");
            pair(hwid);
        }
    }

    /** Pairs the controller with this HWID through the app's pairing use case. */
    protected static Pairing pair(String hwid) throws Exception {
        AtomicReference<Pairing> paired = new AtomicReference<>();
        PairingUsecase pairing = UseCaseProviderKt.providePairingUsecase();
        // A failed pairing is ignored here. It shows up only as waitFor's assertion failing once
        // its rounds run out.
        pairing.setListener(new PairingUsecase.PairingListener() {
            @Override public void onPairingSuccessful(Pairing p) { paired.set(p); }
            @Override public void onPairingFailed(int errorCode, String message) { }
        });
        // The listener is set before starting, so a quick success is not missed.
        pairing.startPairing(hwid);
        waitFor("paired " + hwid, () -> paired.get() != null);
        return paired.get();
    }

    /** The app starts from the launcher through the pairing sync to the main screen. */
    protected static MainActivity launchToMain() throws InterruptedException {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher must lead to PairingSyncActivity, and that one to MainActivity.
        return StartJobsTest.next(StartJobsTest.next(launcher, PairingSyncActivity.class), MainActivity.class);
    }

    /** The fragment with this tag, in the activity or in a fragment's children, or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentManager manager, String tag) {
        // Looks in this manager first. Only when nothing is found does it search each fragment's
        // children, depth first, and it stops searching at the first hit.
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment f : manager.getFragments()) {
            if (found == null) found = fragment(f.getChildFragmentManager(), tag);
        }
        return (T) found;
    }

    /** Waits for a fragment of this type whose view is made (a page of the pager or a section of a page). */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<>();
        waitFor(type.getSimpleName() + " shown", () -> {
            found.set(find(manager, type));
            return found.get() != null;
        });
        return found.get();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Only a fragment whose view exists counts. A matching fragment without a view is
            // passed over, but its children are still searched.
            if (type.isInstance(f) && f.getView() != null) return (T) f;
            // Children of a fragment that is not added are skipped.
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Binds the row of a settings-style list whose label is this text and returns its view. */
    protected static View row(RecyclerView list, String label) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A list without an adapter, or without the label, gives null.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder bound off screen, so rows not laid out are still found.
            // The returned view is not attached to the list.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView name = holder.itemView.findViewById(R.id.text_notifications_item_label);
            // contentEquals compares the label with styled text as well as plain strings.
            if (name != null && label.contentEquals(name.getText())) return holder.itemView;
        }
        return null;
    }

    /** The value shown in the row with this label, or null. */
    protected static String rowValue(RecyclerView list, String label) {
        View row = row(list, label);
        // The row must hold the content view, or this throws a NullPointerException.
        return row == null ? null : ((TextView) row.findViewById(R.id.text_notifications_item_content)).getText().toString();
    }

    /** Picks the choice with this text in a single choice dialog. */
    protected static void pick(DialogFragment dialog, String choice) {
        ListView list = dialog.requireView().findViewById(R.id.list_single_choice);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals to the string, so the adapter's items must be those
            // strings.
            if (choice.equals(list.getItemAtPosition(i))) {
                // No item view is passed, so the click listener gets null for it.
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /** The bars the chart holds (its one data set). */
    protected static List<BarEntry> bars(BarChart chart) {
        // Only the first data set is read. The chart must have data, or this throws.
        return chart.getData().getDataSets().get(0).getEntries();
    }

    /** Starts the weather stand-in and points the app at it; WeatherUtil, a process-wide singleton, is made anew to ask it. */
    protected static WeatherServer startWeather() throws Exception {
        WeatherServer weather = new WeatherServer("weather-key");
        weather.start();
        System.setProperty("jaltador.weather.url", weather.baseUrl());
        System.setProperty("jaltador.weather.key", "weather-key");
        // Clearing the static instance makes the next use build WeatherUtil with the new URL and
        // key.
        Field instance = WeatherUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return weather;
    }

    protected static void stopWeather(WeatherServer weather) {
        // Cleared so later tests do not reach a stopped server.
        System.clearProperty("jaltador.weather.url");
        System.clearProperty("jaltador.weather.key");
        weather.stop();
    }
}
