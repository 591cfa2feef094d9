/*
 * Builds the app's services and storages by hand as plain top-level functions. setUpProvider
 * stores the application context once, and every provide function apart from provideContext then
 * constructs a new object on each call, wiring REST clients, mappers and storages from that
 * context and from Settings. Nothing is cached, so two calls return two distinct instances, and
 * anything that needs the context fails until setUpProvider has run. Settings are read from system
 * properties on each access, so a property set before a client is built changes where that client
 * points.
 */
package eu.jaltador.android.di

import android.content.Context
import eu.jaltador.android.common.storage.ControllerStorageImpl
import eu.jaltador.android.common.storage.GeneralStorageImpl
import eu.jaltador.android.common.storage.RegistrationWifiStateStorageImpl
import eu.jaltador.android.common.storage.SessionStorageImpl
import eu.jaltador.android.service.LocalNotificationManager
import eu.jaltador.api.RestAuthClient
import eu.jaltador.api.RestClient
import eu.jaltador.api.RestLoginClient
import eu.jaltador.api.configuration.ConfigurationService
import eu.jaltador.api.diagnostics.DiagnosticsService
import eu.jaltador.api.electricity.ElectricityService
import eu.jaltador.api.expansion.ExpansionService
import eu.jaltador.api.ifttt.IFTTTService
import eu.jaltador.api.interceptor.AuthInterceptor
import eu.jaltador.api.invite.InviteService
import eu.jaltador.api.login.EmailVerificationService
import eu.jaltador.api.login.LoginService
import eu.jaltador.api.mapper.ElectricityMapper
import eu.jaltador.api.mapper.NumberMapper
import eu.jaltador.api.mapper.PairingMapper
import eu.jaltador.api.mapper.SessionMapper
import eu.jaltador.api.mapper.UserMapper
import eu.jaltador.api.pairing.ControllerPairingService
import eu.jaltador.api.parameters.ParametersService
import eu.jaltador.api.password.ResetPasswordService
import eu.jaltador.api.preset.PresetService
import eu.jaltador.api.push.PushService
import eu.jaltador.api.registration.RegisterDummyUserService
import eu.jaltador.api.registration.email.EmailRegistrationService
import eu.jaltador.api.registration.social.SocialRegistrationService
import eu.jaltador.api.schedule.ScheduleService
import eu.jaltador.api.sync.SyncControllerService
import eu.jaltador.api.user.DeleteAccountService
import eu.jaltador.api.weather.WeatherService
import eu.jaltador.common.storage.ControllerStorage
import eu.jaltador.common.storage.GeneralStorage
import eu.jaltador.common.storage.WifiRegistrationStateStorage
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.usecase.storage.SessionStorage
import java.util.Locale

/**
 * The settings of this build. Each can be given as a Java system property of the same name
 * (the tests and the start command point the servers at this machine that way).
 */
object Settings {
    /**
     * A custom getter, not a stored value: the property is looked up again on every read, not once
     * when the object is first used.
     */
    val apiBaseUrl: String get() = setting("jaltador.api.url", "https://api.jaltador.example/v1/")
    val pumpListBaseUrl: String get() = setting("jaltador.pumplist.url", "https://controller-server.example:5555/12/")
    val weatherBaseUrl: String get() = setting("jaltador.weather.url", "https://weather.example/data/2.5/")
    val weatherKey: String get() = setting("jaltador.weather.key", "")
    /**
     * Parsed with String.toBoolean, so only "true" in any letter case gives true; any other value,
     * a typo included, counts as false.
     */
    val debug: Boolean get() = setting("jaltador.debug", "false").toBoolean()
    val ignoreHttps: Boolean get() = setting("jaltador.ignore.https", "false").toBoolean()

    /**
     * Falls back to the default only when the property is absent; a property set to an empty
     * string is returned as it is.
     */
    private fun setting(name: String, default: String): String = System.getProperty(name) ?: default
}

private const val DATABASE_NAME = "jaltador.db"

/**
 * Set by setUpProvider; reading it before that throws UninitializedPropertyAccessException from
 * provideContext.
 */
private lateinit var applicationContext: Context

/** Called once by the application at its start. */
fun setUpProvider(context: Context) {
    // Keeps the application context rather than the given one, so no activity or service is held
    // for the life of the process.
    applicationContext = context.applicationContext
}

fun provideContext(): Context = applicationContext

fun isIgnoreHttpsEnabled() = Settings.ignoreHttps

fun provideDatabaseWrapper() = DatabaseWrapper(provideContext(), DATABASE_NAME, Settings.debug)

fun provideSessionStorage(): SessionStorage = SessionStorageImpl(provideContext())
fun provideGeneralStorage(): GeneralStorage = GeneralStorageImpl(provideContext())
fun provideWifiRegistrationStateStorage(): WifiRegistrationStateStorage = RegistrationWifiStateStorageImpl(provideContext())
/**
 * Each call also builds a new DatabaseWrapper through provideDatabaseWrapper.
 */
fun provideControllerStorage(): ControllerStorage = ControllerStorageImpl(provideDatabaseWrapper(), provideCommandableUsecase())

private fun provideSessionMapper() = SessionMapper(UserMapper())
/**
 * The interceptor gets a dummy-user gateway built on the login client, which has no interceptor
 * itself, so building it does not loop back here.
 */
private fun provideAuthInterceptor() =
    AuthInterceptor(provideContext(), provideSessionStorage(), provideDummyUserGateway(), Settings.debug)

private fun provideRestClient() = RestClient(provideContext(), Settings.apiBaseUrl, Settings.debug, provideAuthInterceptor())
private fun provideRestAuthClient() = RestAuthClient(provideContext(), Settings.apiBaseUrl, Settings.debug, provideAuthInterceptor())
/**
 * Unlike the two clients above, this one is built without the auth interceptor; every login and
 * registration gateway below uses it.
 */
private fun provideRestLoginClient() = RestLoginClient(provideContext(), Settings.apiBaseUrl, Settings.debug)

fun provideLoginGateway() = LoginService(provideRestLoginClient(), provideSessionMapper())
fun provideDummyUserGateway() = RegisterDummyUserService(provideRestLoginClient(), provideSessionMapper())
fun provideEmailRegistrationGateway() = EmailRegistrationService(provideRestLoginClient(), provideSessionMapper())
fun provideGoogleRegistrationGateway() = SocialRegistrationService(provideRestLoginClient(), provideSessionMapper())
/**
 * Built exactly like the gateway above; the two social sign-up routes differ only in which
 * function the caller picks.
 */
fun provideFacebookRegistrationGateway() = SocialRegistrationService(provideRestLoginClient(), provideSessionMapper())
fun provideControllerPairingGateway() = ControllerPairingService(provideRestClient(), provideRestAuthClient(), PairingMapper())
fun provideConfigurationGateway() = ConfigurationService(provideRestClient(), provideGetPairingIdUsecase())
fun provideParametersGateway() = ParametersService(provideRestClient(), provideGetPairingIdUsecase())
fun provideScheduleGateway(): eu.jaltador.usecase.gateway.ScheduleGateway = ScheduleService(provideRestClient(), provideGetPairingIdUsecase())
fun provideExpansionGateway() = ExpansionService(provideRestClient(), provideGetPairingIdUsecase())
fun provideDiagnosticsGateway() = DiagnosticsService(provideRestClient(), provideGetPairingIdUsecase())
fun provideIFTTTGateway() = IFTTTService(provideRestClient(), provideGetPairingIdUsecase())
fun providePushGateway() = PushService(provideRestClient(), provideGetPairingIdUsecase())
/**
 * Invites, password reset, verification and account deletion go through the auth client, while the
 * other device gateways use the plain REST client.
 */
fun provideInviteGateway() = InviteService(provideRestAuthClient(), provideGetPairingIdUsecase())
fun provideResetPasswordGateway() = ResetPasswordService(provideRestAuthClient())
fun provideVerificationGateway() = EmailVerificationService(provideRestAuthClient())
fun provideDeleteAccountGateway() = DeleteAccountService(provideRestAuthClient())
fun provideSyncControllerGateway() = SyncControllerService(provideRestClient(), provideGetPairingIdUsecase())
fun providePresetGateway() = PresetService(provideRestClient(), provideGetPairingIdUsecase())
fun provideElectricityGateway() = ElectricityService(provideRestClient(), ElectricityMapper(NumberMapper()))
fun provideWeatherGateway() =
    WeatherService(provideContext(), Settings.weatherBaseUrl, Settings.weatherKey, Locale.getDefault().language)

fun provideLocalNotificationManager(context: Context) = LocalNotificationManager(context)
