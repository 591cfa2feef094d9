/*
 * Robolectric tests that run the app's use cases, taken from the provider functions, against the
 * inherited `cloud` object, which each test steers through calls such as confirmEmail,
 * expireTokens and controllerOnline. The use cases share one session storage, so a session made by
 * registration, login or a dummy user is what the later calls use. A refused request reaches the
 * test as a RuntimeException thrown by blockingGet, with the JaltaDorException as its cause.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.JaltaDorException;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.auth.Session;
import eu.jaltador.common.entity.electricity.ElectricityMarket;
import eu.jaltador.entity.controller.ControllerDAO;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest extends AppTestBase {

    private static final String EMAIL = "ann@example.org";

    /**
     * Registers, confirms the address on the cloud side, then logs in; each assertTrue fails the
     * test if a step answers false. The confirmation has to come before the login, as the first
     * test shows that an unverified address is refused.
     */
    private void registerAndLogIn() {
        assertTrue(UseCaseProviderKt.provideEmailRegistrationUsecase()
                .registerUserWithEmail(EMAIL, "Ann", "Lee", "s3cret!", "s3cret!").blockingGet());
        cloud.confirmEmail(EMAIL);
        assertTrue(UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, "s3cret!").blockingGet());
    }

    @Test
    public void logInStoresTheSessionOnceTheEmailIsVerified() {
        UseCaseProviderKt.provideEmailRegistrationUsecase()
                .registerUserWithEmail(EMAIL, "Ann", "Lee", "s3cret!", "s3cret!").blockingGet();
        // Drops any token stored during registration, so the session checked at the end of the
        // test can only come from the later login.
        ProviderKt.provideSessionStorage().clearToken();
        try {
            UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, "s3cret!").blockingGet();
            fail("an unverified e-mail logs in");
        } catch (RuntimeException e) {
            // The cause carries the server's error response, and 5 is the error code this test
            // expects for the unverified address.
            assertEquals(5, ((JaltaDorException) e.getCause()).getErrorResponse().getErrorCode());
        }
        assertTrue(UseCaseProviderKt.provideResendEmailVerificationUsecase().resendEmailVerification(EMAIL).blockingGet());
        cloud.confirmEmail(EMAIL);

        assertTrue(UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, "s3cret!").blockingGet());
        Session session = ProviderKt.provideSessionStorage().getSession();
        assertEquals(EMAIL, session.getUser().getEmail());
        // True here because the session comes from an e-mail login, unlike the dummy user's
        // session in the token test.
        assertTrue(session.getRegisteredUser());
        assertTrue(UseCaseProviderKt.provideIsSessionValidUsecase().execute());
    }

    @Test
    public void electricityMarketsComeFromTheCloud() {
        registerAndLogIn();
        List<ElectricityMarket> markets = UseCaseProviderKt.provideGetElectricityMarketsUsecase().execute().blockingGet();
        assertFalse(markets.isEmpty());
        assertFalse(markets.get(0).getMarket().isEmpty());
    }

    @Test
    public void expiredTokenEndsARegisteredSessionButIsRefreshedForADummyUser() {
        registerAndLogIn();
        // Invalidates the tokens on the cloud, so the next call is expected to be refused.
        cloud.expireTokens();
        try {
            UseCaseProviderKt.provideGetElectricityMarketsUsecase().execute().blockingGet();
            fail("an expired token is accepted");
        } catch (RuntimeException expected) {
            // 401
        }
        // After that refusal, a registered user's session no longer counts as valid.
        assertFalse(UseCaseProviderKt.provideIsSessionValidUsecase().execute());

        // A dummy user's session instead; its token is kept so the test can compare it after the
        // second expiry.
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        String token = ProviderKt.provideSessionStorage().getSession().getToken();
        cloud.expireTokens();
        // With the same expiry the call now succeeds and the stored token differs, so the app got
        // a new token for the dummy user.
        assertFalse(UseCaseProviderKt.provideGetElectricityMarketsUsecase().execute().blockingGet().isEmpty());
        assertNotEquals(token, ProviderKt.provideSessionStorage().getSession().getToken());
    }

    @Test
    public void configurationWithoutAMarketGetsTheStoredMarketAndItsRegionsPriceLimitsOnceOptedIn() throws Exception {
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        // Makes HW-1 known and online on the cloud so that the pairing in the next call can find
        // it.
        cloud.controllerOnline("HW-1", "home");
        UseCaseProviderKt.provideCreateNewLocalControllerAndPairingUsecase()
                .execute(pair("HW-1"), ProviderKt.provideSessionStorage().getSession().getUser()).blockingAwait();
        ControllerDAO controller = ProviderKt.provideDatabaseWrapper().loadControllers().get(0);
        // Both the opt-in and the market are stored before setConfiguration, which the test
        // expects to read them.
        UseCaseProviderKt.provideSaveElectricityPriceOptedInUsecase().execute(true);
        UseCaseProviderKt.provideSaveElectricityMarketUsecase().execute("EE");

        // a setup that the app made itself has no market (the fault: a crash on the missing market)
        UseCaseProviderKt.provideSetConfigurationUsecase().setConfiguration(controller.getControllerCid(), "HW-1", "1",
                "11", new Setup(controller.getId(), null, new Date())).blockingGet();
        // The configuration as the cloud received it from the app.
        JsonObject config = cloud.controller("HW-1").config;
        assertEquals("EE", config.get("ElectricityMarket").getAsString());
        // the region's 0.15 and 0.40 per kWh, in the setup's unit (per MWh)
        assertEquals(150.0, config.get("AlarmLowElectrityPrice").getAsDouble(), 0.001);
        assertEquals(400.0, config.get("AlarmHighElectrityPrice").getAsDouble(), 0.001);
    }
}
