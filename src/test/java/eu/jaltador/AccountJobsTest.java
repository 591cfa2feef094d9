/*
 * Drives the account screens end to end under Robolectric against `cloud`: email and social login,
 * registration, password reset, invitations and the manual pump sync. Each test builds a screen,
 * types into its fields, clicks, then polls with await until the screen finishes or a dialog or
 * mail appears. It then checks the stored session and the cloud's accounts, mails, pairings and
 * controller parameters. Helpers build the preconditions several tests share: an existing account
 * with no session on the phone, and a controller paired with the current user.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.FacebookLoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import eu.jaltador.android.R;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.invite.InviteUserActivity;
import eu.jaltador.android.login.LoginActivity;
import eu.jaltador.android.login.LoginFragment;
import eu.jaltador.android.password.ForgotPasswordActivity;
import eu.jaltador.android.password.ForgotPasswordFragment;
import eu.jaltador.android.registration.email.UserRegistrationEmailActivity;
import eu.jaltador.android.registration.initial.InitialRegistrationActivity;
import eu.jaltador.android.sync.SyncControllerActivity;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.entity.auth.Session;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.usecase.pairing.PairingUsecase;
import eu.jaltador.usecase.pump.PumpUsecase;

/** The account jobs, through their own screens, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    private static final String EMAIL = "ana@example.org";
    private static final String PASSWORD = "s3cret!";

    /**
     * Polls up to 200 times with a 25 ms sleep and a main looper idle after each, so a test waits
     * about 200 × 25 ms = 5 seconds at most before failing with "no answer"; a condition that is
     * already true returns at once.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertTrue("no answer", condition.getAsBoolean());
    }

    /**
     * Throws a ClassCastException if the view with that id is not a TextView.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling right after the click lets the work the click posted to the main thread run before
     * the test goes on.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    /** An account made through the cloud, with no session left on the phone. */
    private void existingAccount() {
        // Registers through the use case directly, bypassing the screens; the password is passed
        // twice, as password and confirmation.
        UseCaseProviderKt.provideEmailRegistrationUsecase()
                .registerUserWithEmail(EMAIL, "Ana", "Kos", PASSWORD, PASSWORD).blockingGet();
        // With the session cleared, the phone is logged out while the cloud keeps the account.
        ProviderKt.provideSessionStorage().setSession(null);
    }

    /**
     * Counts the cloud's mails to EMAIL of one kind, such as "verification" or "password-reset".
     */
    private long mails(String kind) {
        return cloud.mails().stream().filter(m -> m.to.equals(EMAIL) && m.kind.equals(kind)).count();
    }

    /**
     * Passes only if a session is stored, belongs to that email and is marked as a registered
     * user.
     */
    private static void assertLoggedInAs(String email) {
        Session session = ProviderKt.provideSessionStorage().getSession();
        assertNotNull(session);
        assertEquals(email, session.getUser().getEmail());
        assertTrue(session.getRegisteredUser());
    }

    /** Runs the stand-in screen the app started for a result and returns that result to the app. */
    private static void answerStartedScreen(FragmentActivity app, Class<? extends Activity> screen,
                                            Consumer<Intent> beforeReturning) {
        // Robolectric returns null when nothing was started for a result, so a missing launch
        // fails here.
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The answering screen gets the same intent, runs through setup and sets its own result.
        Activity answered = Robolectric.buildActivity(screen, started.intent).setup().get();
        Intent data = shadowOf(answered).getResultIntent();
        // The callback runs before the result is delivered, so the cloud already holds the
        // identity when the app signs in with it.
        beforeReturning.accept(data);
        shadowOf(app).receiveResult(started.intent, shadowOf(answered).getResultCode(), data);
    }

    /** Pairs the controller HW-7 with the phone's user and keeps it in the database. */
    private Controller pairController() throws InterruptedException {
        // Brings controller HW-7 online in the cloud before pairing starts.
        cloud.controllerOnline("HW-7", "home");
        AtomicReference<Pairing> paired = new AtomicReference<>();
        PairingUsecase pairing = UseCaseProviderKt.providePairingUsecase();
        pairing.setListener(new PairingUsecase.PairingListener() {
            @Override public void onPairingSuccessful(Pairing p) { paired.set(p); }
            // Failure is ignored, so a failed pairing shows up as await's "no answer" after its
            // timeout.
            @Override public void onPairingFailed(int errorCode, String message) { }
        });
        pairing.startPairing("HW-7");
        await(() -> paired.get() != null);
        // Needs a stored session, since getSession().getUser() is called without a null check;
        // callers log in or register a dummy user first.
        UseCaseProviderKt.provideCreateNewLocalControllerAndPairingUsecase()
                .execute(paired.get(), ProviderKt.provideSessionStorage().getSession().getUser()).blockingAwait();
        // Takes the first stored controller, which is the only one a test creates.
        return ControllerDAO.controllerDaoToController(ProviderKt.provideDatabaseWrapper().loadControllers().get(0));
    }

    /**
     * The account's email starts unconfirmed, so the first login attempt must stop at the
     * verification dialog.
     */
    @Test
    public void logInWithEmailOffersTheVerificationResendThenStoresTheSession() throws Exception {
        existingAccount();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_user_login_email, EMAIL);
        type(activity, R.id.et_user_login_password, PASSWORD);

        click(activity, R.id.btn_next);
        await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(LoginFragment.TAG_EMAIL_VERIFICATION_REQUIRED) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginFragment.TAG_EMAIL_VERIFICATION_REQUIRED);
        // Resending from the dialog must add a second verification mail.
        dialog.requireView().findViewById(R.id.btn_dialog_with_image_send).performClick();
        await(() -> mails("verification") == 2);   // one from the registration, one resent

        // After the cloud confirms the email, the same button finishes the screen with
        // RESULT_USER_LOGGED_IN and a stored session.
        cloud.confirmEmail(EMAIL);
        click(activity, R.id.btn_next);
        await(activity::isFinishing);
        assertEquals(LoginActivity.RESULT_USER_LOGGED_IN, shadowOf(activity).getResultCode());
        assertLoggedInAs(EMAIL);
    }

    @Test
    public void createAccountWithEmail() throws Exception {
        Activity activity = Robolectric.buildActivity(UserRegistrationEmailActivity.class).setup().get();
        // The full name goes into one field; the lastName check below shows the screen splits it
        // before sending.
        type(activity, R.id.et_user_registration_name, "Ana Kos");
        type(activity, R.id.et_user_registration_email, EMAIL);
        type(activity, R.id.et_user_registration_password, PASSWORD);
        type(activity, R.id.et_user_registration_password_confirmation, PASSWORD);

        click(activity, R.id.btn_register);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Kos", cloud.account(EMAIL).lastName);
        // Registration itself sends exactly one verification mail.
        assertEquals(1, mails("verification"));
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnythingIsSent() throws Exception {
        // the cloud would take "ana@example" (it only wants an '@'), so any request would leave an account behind
        Activity activity = Robolectric.buildActivity(UserRegistrationEmailActivity.class).setup().get();
        type(activity, R.id.et_user_registration_email, "ana@example");
        type(activity, R.id.et_user_registration_password, PASSWORD);
        type(activity, R.id.et_user_registration_password_confirmation, PASSWORD);

        click(activity, R.id.btn_register);
        // Nothing is expected to happen, so a fixed wait replaces await before the checks.
        Thread.sleep(300);
        idleMainLooper();
        // The error is read from the TextInputLayout that wraps the email field.
        assertEquals(activity.getString(R.string.text_error_email_invalid),
                ((com.google.android.material.textfield.TextInputLayout)
                        activity.findViewById(R.id.til_user_registration_email)).getError().toString());
        assertNull(cloud.account("ana@example"));
        assertTrue(cloud.mails().isEmpty());
    }

    @Test
    public void createAccountWithGoogle() throws Exception {
        InitialRegistrationActivity activity = Robolectric.buildActivity(InitialRegistrationActivity.class).setup().get();

        click(activity, R.id.button_google_registration);
        // The sign-in result's ID token is registered as a social identity in the cloud before the
        // app receives it.
        answerStartedScreen(activity, SignInActivity.class, data -> cloud.addSocialIdentity("google",
                GoogleSignIn.getSignedInAccountFromIntent(data).getResult().getIdToken(), EMAIL, "Ana", "Kos"));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertLoggedInAs(EMAIL);
    }

    @Test
    public void logInWithFacebook() throws Exception {
        // Clears any access token left in the SDK's static state, so the click starts a new login.
        com.facebook.AccessToken.setCurrentAccessToken(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(activity, R.id.button_fb_login);
        // The token comes from the login screen's result extra.
        answerStartedScreen(activity, FacebookLoginActivity.class, data -> cloud.addSocialIdentity("facebook",
                data.getStringExtra(FacebookLoginActivity.EXTRA_ACCESS_TOKEN), EMAIL, "Ana", "Kos"));
        await(activity::isFinishing);
        assertEquals(LoginActivity.RESULT_USER_LOGGED_IN, shadowOf(activity).getResultCode());
        assertLoggedInAs(EMAIL);
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        existingAccount();
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(activity, R.id.et_forgot_password_email, EMAIL);

        // Success shows as the recovery-sent dialog, with exactly one reset mail sent.
        click(activity, R.id.btn_forgot_password_send);
        await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(ForgotPasswordFragment.TAG_RECOVERY_SENT) != null);
        assertEquals(1, mails("password-reset"));
    }

    @Test
    public void inviteUserToAController() throws Exception {
        String invitee = "bo@example.org";
        // The invitee only has to exist in the cloud; the inviter is then created, confirmed and
        // logged in, so pairController finds a session.
        UseCaseProviderKt.provideEmailRegistrationUsecase()
                .registerUserWithEmail(invitee, "Bo", "Lin", PASSWORD, PASSWORD).blockingGet();
        existingAccount();
        cloud.confirmEmail(EMAIL);
        assertTrue(UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, PASSWORD).blockingGet());
        pairController();

        InviteUserActivity activity = Robolectric.buildActivity(InviteUserActivity.class).setup().get();
        RecyclerView controllers = activity.findViewById(R.id.rv_invite_user_controllers);
        // Waits for the one paired controller to appear in the list, then selects its row.
        await(() -> controllers.getChildCount() == 1);
        controllers.getChildAt(0).findViewById(R.id.ll_radio_button).performClick();
        type(activity, R.id.et_invite_user_email, invitee);

        click(activity, R.id.btn_send);
        await(() -> cloud.mails().stream().anyMatch(m -> m.to.equals(invitee) && m.kind.equals("invitation")));
        // The pairing must then list two user ids.
        assertEquals(2, cloud.pairings().get(0).userIds.size());
    }

    /** Pairs HW-7 with that pump of the cloud's list and opens its manual sync screen, once it shows the power state. */
    private SyncControllerActivity openManualSync(String manufacturerId, String modelId) throws Exception {
        // A dummy user gives pairController the session it needs.
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        Controller controller = pairController();
        // the first look-up starts loading the pump list
        PumpUsecase pumps = UseCaseProviderKt.providePumpUsecase();
        // Polled until the look-up returns a pump; the same arguments are then used again to fetch
        // it for the controller.
        await(() -> pumps.loadPumpByManufacturerAndModel(false, manufacturerId, modelId) != null);
        controller.setPump(pumps.loadPumpByManufacturerAndModel(false, manufacturerId, modelId));
        Intent intent = new Intent(app, SyncControllerActivity.class)
                .putExtra(SyncControllerActivity.EXTRA_CONTROLLER, controller);
        SyncControllerActivity activity = Robolectric.buildActivity(SyncControllerActivity.class, intent).setup().get();
        TextView power = activity.findViewById(R.id.tv_sync_controller_power_state);
        // A non-empty power label marks the screen as loaded with the pump state.
        await(() -> power.getText().length() > 0);
        return activity;
    }

    @Test
    public void manualSyncSendsThePumpState() throws Exception {
        SyncControllerActivity activity = openManualSync("1", "12");   // a pump that syncs power, temperature and mode

        // Saving must finish the screen with RESULT_OK and reach the cloud as PumpPower "on".
        click(activity, R.id.btn_power);   // the controller believes it is off: the pump is on
        click(activity, R.id.btn_save_sync_controller);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("on", cloud.controller("HW-7").params.get("PumpPower").getAsString());
    }

    @Test
    public void manualSyncOfAPumpWithoutModeSyncSendsTheTemperatureSet() throws Exception {
        SyncControllerActivity activity = openManualSync("2", "21");   // a pump that syncs power and temperature, not its mode

        // Two plus clicks and one minus leave the temperature one step above its start, which the
        // cloud must hold as PumpTemp 23.0.
        click(activity, R.id.btn_power);
        click(activity, R.id.btn_plus);   // the synced mode is null: the range check threw on mode!!
        click(activity, R.id.btn_plus);
        click(activity, R.id.btn_minus);
        click(activity, R.id.btn_save_sync_controller);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(23.0, Double.parseDouble(cloud.controller("HW-7").params.get("PumpTemp").getAsString()), 0.001);
    }
}
