/*
 * Runs the app's account use cases against the cloud server the base class starts before each
 * test: e-mail registration and login, the electricity markets request, and what happens when the
 * cloud expires tokens. Each use case result is taken with blockingGet or blockingAwait, so every
 * call has finished before the next assertion reads the stored session. registerAndLogIn is the
 * shared setup for the last two tests, and the first test walks the same steps by hand to check
 * the failure before verification.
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

import java.util.List;

import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.JaltaDorException;
import eu.jaltador.common.entity.auth.Session;
import eu.jaltador.common.entity.electricity.ElectricityMarket;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest extends AppTestBase {

    private static final String EMAIL = "ann@example.org";

    /**
     * Registers, has the cloud confirm the address, then logs in; the confirmation must come
     * between the two, since a login with an unverified address fails with error code 5, as the
     * first test shows.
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
        // Starts the login without a stored token, so the session read at the end is the one the
        // verified login stored.
        ProviderKt.provideSessionStorage().clearToken();
        try {
            UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, "s3cret!").blockingGet();
            fail("an unverified e-mail logs in");
        } catch (RuntimeException e) {
            // The failure reaches the test as a RuntimeException whose cause is the
            // JaltaDorException carrying the cloud's error response; code 5 is the one expected
            // for the unverified address.
            assertEquals(5, ((JaltaDorException) e.getCause()).getErrorResponse().getErrorCode());
        }
        assertTrue(UseCaseProviderKt.provideResendEmailVerificationUsecase().resendEmailVerification(EMAIL).blockingGet());
        cloud.confirmEmail(EMAIL);

        assertTrue(UseCaseProviderKt.provideLoginUseCase().logInUserWithEmail(EMAIL, "s3cret!").blockingGet());
        Session session = ProviderKt.provideSessionStorage().getSession();
        assertEquals(EMAIL, session.getUser().getEmail());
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
        // After expiry the registered user's token is rejected (the 401 below), and the session
        // then counts as invalid, so a registered user is not refreshed.
        cloud.expireTokens();
        try {
            UseCaseProviderKt.provideGetElectricityMarketsUsecase().execute().blockingGet();
            fail("an expired token is accepted");
        } catch (RuntimeException expected) {
            // 401
        }
        assertFalse(UseCaseProviderKt.provideIsSessionValidUsecase().execute());

        // A dummy user replaces the session; after a second expiry the markets request still
        // succeeds and the stored token differs from the one read before, so the token was renewed
        // on the way.
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        String token = ProviderKt.provideSessionStorage().getSession().getToken();
        cloud.expireTokens();
        assertFalse(UseCaseProviderKt.provideGetElectricityMarketsUsecase().execute().blockingGet().isEmpty());
        assertNotEquals(token, ProviderKt.provideSessionStorage().getSession().getToken());
    }
}
