package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.LauncherActivity;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.pairing.add.AddControllerActivity;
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

    private static final String EMAIL = "ana@example.org";

    /** A registered user (an account made, confirmed and logged in through the cloud) opens the app. */
    private MainActivity registeredUserToMain() throws InterruptedException {
        UseCaseProviderKt.provideEmailRegistrationUsecase().registerUserWithEmail(EMAIL, "Ana", "Kos", "s3cret!", "s3cret!").blockingGet();
        cloud.confirmEmail(EMAIL);
        assertTrue(UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, "s3cret!").blockingGet());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        MainActivity main = next(next(launcher, PairingSyncActivity.class), MainActivity.class);
        idleMainLooper();
        return main;
    }

    private static void assertLandingPage(Activity from) throws InterruptedException {
        LauncherActivity landing = next(from, LauncherActivity.class);
        assertTrue(landing.findViewById(R.id.landing_btn_sign_in).isShown());
    }

    @Test
    public void signOutEndsTheSessionAndShowsTheLandingPage() throws Exception {
        MainActivity main = registeredUserToMain();

        clickDrawerItem(main, main.getString(R.string.menu_sign_out));
        assertFalse(UseCaseProviderKt.provideIsSessionValidUsecase().execute());
        assertLandingPage(main);
    }

    @Test
    public void deleteAccountAfterTheConfirmationRemovesItFromTheCloud() throws Exception {
        MainActivity main = registeredUserToMain();

        clickDrawerItem(main, main.getString(R.string.menu_delete_account));
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("eu.jaltador.android.TAG_DELETE_ACCOUNT");
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        assertLandingPage(main);
        assertNull(cloud.account(EMAIL));
        assertFalse(UseCaseProviderKt.provideIsSessionValidUsecase().execute());
    }

    @Test
    public void demoFromAddControllerShowsTheDemoPagesAndSendsNothing() throws Exception {
        MainActivity main = skipToMain(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        clickDrawerItem(main, main.getString(R.string.title_add_controller));
        AddControllerActivity add = next(main, AddControllerActivity.class);
        idleMainLooper();

        add.findViewById(R.id.add_controller_btn_demo).performClick();
        MainActivity demo = next(add, MainActivity.class);
        assertTrue(demo.isDemo());
        assertEquals(3, ((ViewPager) demo.findViewById(R.id.pager)).getAdapter().getCount());
        ControllerEditFragment page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            Thread.sleep(25);
            idleMainLooper();
            for (androidx.fragment.app.Fragment f : demo.getSupportFragmentManager().getFragments()) {
                if (f instanceof ControllerEditFragment && f.getView() != null && f.isMenuVisible()) page = (ControllerEditFragment) f;
            }
        }
        assertNotNull("no page shown", page);
        assertEquals(demo.getString(R.string.text_name_demo_controller_wifi),
                ((androidx.appcompat.widget.Toolbar) demo.findViewById(R.id.toolbar)).getTitle().toString());
        page.requireView().findViewById(R.id.btn_send).performClick();
        idleMainLooper();
        assertEquals(demo.getString(R.string.text_functionality_not_available_in_demo), ShadowToast.getTextOfLatestToast());
    }
}
