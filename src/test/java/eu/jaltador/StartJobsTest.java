/*
 * Walks the app's start and drawer flows under Robolectric: the landing page, skipping to the main
 * screen, electricity price alerts, groups, sign-out, account deletion and the demo. Screen
 * changes are followed through next, which waits for the intent an activity starts and builds the
 * target activity from it. skipToMain chains next through the pairing sync, and
 * SmsRegistrationTest reuses both helpers. Results are checked on the screens, in the fake cloud
 * of the test base, and through the app's session use cases. Waits poll with short sleeps and
 * main-looper idling until the expected state appears.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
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
import eu.jaltador.android.fragment.CreateGroupDialogFragment;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.pairing.add.AddControllerActivity;
import eu.jaltador.android.pairing.sync.PairingSyncActivity;
import eu.jaltador.android.ui.drawer.DrawerItem;
import eu.jaltador.android.ui.dialog.electricity.ElectricityOptInDialog;
import eu.jaltador.android.ui.drawer.DrawerSimpleItem;
import eu.jaltador.android.ui.drawer.DrawerToggleItem;
import eu.jaltador.android.ui.drawer.NavigationDrawerAdapter;
import eu.jaltador.common.entity.auth.Session;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestBase {

    /** Waits for the screen that from starts, checks its class and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = null;
        // Up to 400 polls 25 ms apart, about ten seconds, and the loop stops at the first intent.
        // getNextStartedActivity removes the intent it returns, so a later call sees only screens
        // started after that one.
        for (int i = 0; i < 400 && intent == null; i++) {
            Thread.sleep(25);
            idleMainLooper();
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen after " + from.getClass().getSimpleName(), intent);
        // Compares class names, so the intent must name an explicit component. An implicit intent
        // would leave getComponent null and fail here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built from that very intent so its extras reach it, and setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Skip on the landing page: a dummy user, the pairing sync, then the main screen. */
    static MainActivity skipToMain(LauncherActivity launcher) throws InterruptedException {
        launcher.findViewById(R.id.landing_btn_skip).performClick();
        PairingSyncActivity sync = next(launcher, PairingSyncActivity.class);
        MainActivity main = next(sync, MainActivity.class);
        // Runs work the main screen posted while starting, before callers read its views.
        idleMainLooper();
        return main;
    }

    static List<String> drawerTitles(MainActivity main) {
        RecyclerView drawer = main.findViewById(R.id.list_nav_drawer);
        List<String> titles = new ArrayList<>();
        // Only simple items carry titles. Toggle items and any other kinds are skipped, so toggles
        // are checked through optInShown instead.
        for (DrawerItem item : ((NavigationDrawerAdapter) drawer.getAdapter()).getData()) {
            if (item instanceof DrawerSimpleItem) titles.add(((DrawerSimpleItem) item).getTitle());
        }
        return titles;
    }

    @Test
    public void withoutSessionTheLandingPageIsShown() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // isShown needs the view and every ancestor to be visible, so a hidden container fails
        // these checks. The benefits text only has to exist in the layout.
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
        // Skip creates a session for an unregistered user, and the main screen is the normal one,
        // not the demo.
        assertFalse(session.getRegisteredUser());
        assertFalse(main.isDemo());
        List<String> titles = drawerTitles(main);
        // With no account, the drawer offers creating one and logging in, but no sign-out.
        assertTrue(titles.toString(), titles.contains(main.getString(R.string.title_add_controller)));
        assertTrue(titles.contains(main.getString(R.string.menu_create_account)));
        assertTrue(titles.contains(main.getString(R.string.title_log_in)));
        assertFalse(titles.contains(main.getString(R.string.menu_sign_out)));

        // with the session kept, the next start goes straight to the pairing sync
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(PairingSyncActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- drawer items of the main screen ----

    private static boolean optInShown(MainActivity main) {
        // Takes the first toggle item in the drawer as the electricity price alerts switch; its
        // enabled flag is the opted-in state. No toggle at all ends in an AssertionError.
        for (DrawerItem item : ((NavigationDrawerAdapter) ((RecyclerView) main.findViewById(R.id.list_nav_drawer)).getAdapter()).getData()) {
            if (item instanceof DrawerToggleItem) return ((DrawerToggleItem) item).getEnabled();
        }
        throw new AssertionError("no electricity price alerts item");
    }

    private String market(String hwid) {
        // Reads ElectricityMarket from the fake cloud's config for that controller. The test below
        // expects the region code after opt-in and "none" after opt-out.
        return cloud.controller(hwid).config.get("ElectricityMarket").getAsString();
    }

    @Test
    public void electricityPriceAlertsOptInFromTheDrawerReachesEveryControllerAndOptOutUndoesIt() throws Exception {
        // Two controllers, so the test can show the opt-in reaches each of them.
        MainActivity main = startWithControllers("HW-1", "HW-2");
        String item = main.getString(R.string.menu_electricity_price_alerts);

        clickDrawerItem(main, item);
        ElectricityOptInDialog optIn = shown(main.getSupportFragmentManager(), ElectricityOptInDialog.class);
        // Choosing a region opens its own fragment under TAG_REGION_SELECTION, which must exist
        // before pick can choose EE in it.
        optIn.requireView().findViewById(R.id.container_region_selection).performClick();
        waitFor("regions", () -> fragment(main.getSupportFragmentManager(), ElectricityOptInDialog.TAG_REGION_SELECTION) != null);
        pick(fragment(main.getSupportFragmentManager(), ElectricityOptInDialog.TAG_REGION_SELECTION), "EE");
        optIn.requireView().findViewById(R.id.btn_opt_in).performClick();
        // Polls the cloud itself, so the wait ends only once both controller configs hold EE.
        waitFor("opted in on every controller", () -> "EE".equals(market("HW-1")) && "EE".equals(market("HW-2")));
        waitFor("drawer shows it on", () -> optInShown(main));

        // A second click while opted in asks for confirmation under the opt-out tag instead.
        clickDrawerItem(main, item);
        waitFor("opt-out asked", () -> fragment(main.getSupportFragmentManager(), "eu.jaltador.android.TAG_OPT_OUT") != null);
        DialogFragment confirm = fragment(main.getSupportFragmentManager(), "eu.jaltador.android.TAG_OPT_OUT");
        confirm.requireView().findViewById(R.id.button_dialog_positive).performClick();
        waitFor("opted out on every controller", () -> "none".equals(market("HW-1")) && "none".equals(market("HW-2")));
        // Opting out also turns the high-price alarm off; only the first controller's alarm is
        // checked.
        assertEquals("off", cloud.controller("HW-1").config.get("AlarmHighElectrityPrice").getAsString());
        waitFor("drawer shows it off", () -> !optInShown(main));
    }

    @Test
    public void createGroupFromTheDrawerMakesTwoControllersAGroupPageAndRefusesOne() throws Exception {
        MainActivity main = startWithControllers("HW-1", "HW-2");
        clickDrawerItem(main, main.getString(R.string.menu_create_group));
        View dialog = shown(main.getSupportFragmentManager(), CreateGroupDialogFragment.class).requireView();
        ((Spinner) dialog.findViewById(R.id.spinner_group_type)).setSelection(1, false);   // Wi-Fi
        ListView list = dialog.findViewById(R.id.list_controllers);
        waitFor("the Wi-Fi controllers listed", () -> list.getCount() == 3);   // below the header
        ((EditText) dialog.findViewById(R.id.edit_group_name)).setText("Upstairs");

        // Position 1 is the first controller, because 0 is the header. One controller alone is
        // refused and the error field shows, and the same dialog is used again below.
        list.setItemChecked(1, true);
        dialog.findViewById(R.id.button_done).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_field).getVisibility());

        list.setItemChecked(2, true);
        dialog.findViewById(R.id.button_done).performClick();
        ViewPager pager = main.findViewById(R.id.pager);
        // Three pages: the two controllers plus the new group.
        waitFor("group page", () -> pager.getAdapter().getCount() == 3);
        List<String> titles = new ArrayList<>();
        // The toolbar shows the title of the current page, so each page is selected in turn,
        // without smooth scrolling, and its title collected. The group may sit at any of the three
        // positions.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            titles.add(String.valueOf(((Toolbar) main.findViewById(R.id.toolbar)).getTitle()));
        }
        assertTrue(titles.toString(), titles.contains("Upstairs"));
    }

    /**
     * The same address is used for registration, email confirmation in the cloud, login and the
     * cloud account lookup after deletion.
     */
    private static final String EMAIL = "ana@example.org";

    /** A registered user (an account made, confirmed and logged in through the cloud) opens the app. */
    private MainActivity registeredUserToMain() throws InterruptedException {
        // blockingGet waits for the registration to complete before the cloud confirms the
        // address.
        UseCaseProviderKt.provideEmailRegistrationUsecase().registerUserWithEmail(EMAIL, "Ana", "Kos", "s3cret!", "s3cret!").blockingGet();
        cloud.confirmEmail(EMAIL);
        // Login must report success once the email is confirmed in the fake cloud.
        assertTrue(UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, "s3cret!").blockingGet());
        MainActivity main = launchToMain();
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
        // The session is already invalid right after the click, before the landing page is
        // checked.
        assertFalse(UseCaseProviderKt.provideIsSessionValidUsecase().execute());
        assertLandingPage(main);
    }

    @Test
    public void deleteAccountAfterTheConfirmationRemovesItFromTheCloud() throws Exception {
        MainActivity main = registeredUserToMain();

        clickDrawerItem(main, main.getString(R.string.menu_delete_account));
        // Looked up by tag right after the click, with no polling, so the confirmation dialog must
        // be attached by then.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("eu.jaltador.android.TAG_DELETE_ACCOUNT");
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        assertLandingPage(main);
        // The account must be gone from the cloud, not only from the phone's session.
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
        // The demo opens as a separate main screen started from the add-controller screen.
        MainActivity demo = next(add, MainActivity.class);
        assertTrue(demo.isDemo());
        assertEquals(3, ((ViewPager) demo.findViewById(R.id.pager)).getAdapter().getCount());
        ControllerEditFragment page = null;
        // Up to 200 polls, about five seconds, for a controller page whose view exists and whose
        // menu is visible. The visible menu is taken to mark the page the pager is showing.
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
        // Send on a demo page must answer with the not-available toast.
        page.requireView().findViewById(R.id.btn_send).performClick();
        idleMainLooper();
        assertEquals(demo.getString(R.string.text_functionality_not_available_in_demo), ShadowToast.getTextOfLatestToast());
    }
}
