package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.LauncherActivity;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.pairing.sync.PairingSyncActivity;
import eu.jaltador.android.ui.drawer.DrawerItem;
import eu.jaltador.android.ui.drawer.DrawerSimpleItem;
import eu.jaltador.android.ui.drawer.NavigationDrawerAdapter;
import eu.jaltador.common.entity.auth.Session;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestBase {

    /** Waits for the screen that from starts, checks its class and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 400 && intent == null; i++) {
            Thread.sleep(25);
            idleMainLooper();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen after " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Skip on the landing page: a dummy user, the pairing sync, then the main screen. */
    static MainActivity skipToMain(LauncherActivity launcher) throws InterruptedException {
        launcher.findViewById(R.id.landing_btn_skip).performClick();
        PairingSyncActivity sync = next(launcher, PairingSyncActivity.class);
        MainActivity main = next(sync, MainActivity.class);
        idleMainLooper();
        return main;
    }

    static List<String> drawerTitles(MainActivity main) {
        RecyclerView drawer = main.findViewById(R.id.list_nav_drawer);
        List<String> titles = new ArrayList<>();
        for (DrawerItem item : ((NavigationDrawerAdapter) drawer.getAdapter()).getData()) {
            if (item instanceof DrawerSimpleItem) titles.add(((DrawerSimpleItem) item).getTitle());
        }
        return titles;
    }

    @Test
    public void withoutSessionTheLandingPageIsShown() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        assertTrue(launcher.findViewById(R.id.landing_btn_register).isShown());
        assertTrue(launcher.findViewById(R.id.landing_btn_sign_in).isShown());
        assertTrue(launcher.findViewById(R.id.landing_btn_skip).isShown());
        assertNotNull(launcher.findViewById(R.id.landing_txt_user_benefits));
    }

    @Test
    public void skipGivesADummyUserAndOpensTheMainScreenWithItsDrawer() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        MainActivity main = skipToMain(launcher);

        Session session = ProviderKt.provideSessionStorage().getSession();
        assertNotNull(session);
        assertFalse(session.getRegisteredUser());
        assertFalse(main.isDemo());
        List<String> titles = drawerTitles(main);
        assertTrue(titles.toString(), titles.contains(main.getString(R.string.title_add_controller)));
        assertTrue(titles.contains(main.getString(R.string.menu_create_account)));
        assertTrue(titles.contains(main.getString(R.string.title_log_in)));
        assertFalse(titles.contains(main.getString(R.string.menu_sign_out)));

        // with the session kept, the next start goes straight to the pairing sync
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(PairingSyncActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
