/*
 * Builds each use case of the app by calling its constructor with gateways, storages, the database
 * wrapper, the context and other use cases, all fetched through further provide functions. Each
 * call returns a new instance and also calls every provider it depends on again, so one call
 * builds the whole dependency tree under it, with repeated members built more than once. Kotlin
 * top-level functions may call each other in any declaration order, but the calls must not form a
 * cycle, or the first call would recurse until the stack overflows.
 */
package eu.jaltador.android.di

import eu.jaltador.usecase.ControllerConfigurationUsecase
import eu.jaltador.usecase.GroupUsecase
import eu.jaltador.usecase.IFTTTUsecase
import eu.jaltador.usecase.PushUsecase
import eu.jaltador.usecase.StateUsecase
import eu.jaltador.usecase.commandable.CommandableUsecase
import eu.jaltador.usecase.commandable.ControllerUsecase
import eu.jaltador.usecase.configuration.GetConfigurationUsecase
import eu.jaltador.usecase.configuration.GetSocketConfigurationUsecase
import eu.jaltador.usecase.configuration.SanitizeConfigurationUsecase
import eu.jaltador.usecase.configuration.SetConfigurationUsecase
import eu.jaltador.usecase.configuration.SetSocketConfigurationUsecase
import eu.jaltador.usecase.controller.CreateNewLocalControllerAndPairingUsecase
import eu.jaltador.usecase.controller.DeleteLocalControllerAndPairingUsecase
import eu.jaltador.usecase.controller.DeleteRegisteredUserWifiControllersUsecase
import eu.jaltador.usecase.controller.GetWifiControllersUsecase
import eu.jaltador.usecase.controller.LoadAllControllersUsecase
import eu.jaltador.usecase.controller.UpdateControllerUserAndPairingUsecase
import eu.jaltador.usecase.diagnostics.GetDiagnosticsUsecase
import eu.jaltador.usecase.electricity.GetElectricityMarketDataUsecase
import eu.jaltador.usecase.electricity.GetElectricityMarketsUsecase
import eu.jaltador.usecase.electricity.IsElectricityPriceOptedInUsecase
import eu.jaltador.usecase.electricity.LoadElectricityMarketUsecase
import eu.jaltador.usecase.electricity.LoadLastElectricityPriceUpdateUsecase
import eu.jaltador.usecase.electricity.SaveElectricityMarketUsecase
import eu.jaltador.usecase.electricity.SaveElectricityPriceOptInDecisionUsecase
import eu.jaltador.usecase.electricity.SaveElectricityPriceOptOutDecisionUsecase
import eu.jaltador.usecase.electricity.SaveElectricityPriceOptedInUsecase
import eu.jaltador.usecase.electricity.SaveLastElectricityPriceUpdateUsecase
import eu.jaltador.usecase.electricity.SaveShowElectricityOptInDialogUsecase
import eu.jaltador.usecase.electricity.ShowElectricityOptInDialogUsecase
import eu.jaltador.usecase.expansion.GetExpansionUsecase
import eu.jaltador.usecase.favourites.DeleteFavouriteUsecase
import eu.jaltador.usecase.favourites.LoadFavouritesUsecase
import eu.jaltador.usecase.favourites.SaveFavouriteUsecase
import eu.jaltador.usecase.invite.InviteUserUsecase
import eu.jaltador.usecase.login.EmailVerificationResendUsecase
import eu.jaltador.usecase.login.LoginUsecase
import eu.jaltador.usecase.pairing.AutodetectUsecase
import eu.jaltador.usecase.pairing.CreateControllerPairingUseCase
import eu.jaltador.usecase.pairing.GetPairingIdUsecase
import eu.jaltador.usecase.pairing.GetUniquePairingsUsecase
import eu.jaltador.usecase.pairing.MoveDummyPairingToRegisteredUserUsecase
import eu.jaltador.usecase.pairing.PairingUsecase
import eu.jaltador.usecase.pairing.SavePairingUsecase
import eu.jaltador.usecase.pairing.UnpairingUsecase
import eu.jaltador.usecase.pairing.UpdatePairingNameUsecase
import eu.jaltador.usecase.pairing.sync.ApplySyncActionsUsecase
import eu.jaltador.usecase.pairing.sync.CreateSyncActionsUsecase
import eu.jaltador.usecase.pairing.sync.SyncPairingsUsecase
import eu.jaltador.usecase.parameters.GetParametersUsecase
import eu.jaltador.usecase.parameters.GetSocketParamHistoryUsecase
import eu.jaltador.usecase.parameters.SendParametersUsecase
import eu.jaltador.usecase.parameters.SetSocketParametersUsecase
import eu.jaltador.usecase.password.ResetPasswordUsecase
import eu.jaltador.usecase.preset.ApplyPresetUsecase
import eu.jaltador.usecase.preset.DeletePresetUsecase
import eu.jaltador.usecase.preset.GetPresetsUsecase
import eu.jaltador.usecase.preset.PresetCreationUsecase
import eu.jaltador.usecase.pump.PumpUsecase
import eu.jaltador.usecase.registration.DummyUserUsecase
import eu.jaltador.usecase.registration.EmailRegistrationUsecase
import eu.jaltador.usecase.registration.FacebookAuthenticationUsecase
import eu.jaltador.usecase.registration.GetAppUuidUsecase
import eu.jaltador.usecase.registration.GoogleAuthenticationUsecase
import eu.jaltador.usecase.schedule.DeleteScheduleUsecase
import eu.jaltador.usecase.schedule.GetScheduleUsecase
import eu.jaltador.usecase.schedule.GetSocketParametersUsecase
import eu.jaltador.usecase.schedule.SetScheduleUsecase
import eu.jaltador.usecase.session.DeleteSessionUsecase
import eu.jaltador.usecase.session.GetSessionUserUsecase
import eu.jaltador.usecase.session.InvalidateSessionUsecase
import eu.jaltador.usecase.session.IsRegisteredUserUsecase
import eu.jaltador.usecase.session.IsSessionValidUsecase
import eu.jaltador.usecase.session.LogoutUsecase
import eu.jaltador.usecase.sync.SyncControllerUsecase
import eu.jaltador.usecase.user.DeleteAccountUsecase
import eu.jaltador.usecase.user.UserUsecase
import eu.jaltador.usecase.weather.WeatherUsecase

/**
 * The four sign-in use cases below it follow one pattern: a provider-specific gateway paired with
 * the session storage from provideSessionStorage(), which is called again for each use case built.
 */
fun provideLoginUseCase() = LoginUsecase(provideLoginGateway(), provideSessionStorage())
fun provideGoogleAuthenticationUsecase() = GoogleAuthenticationUsecase(provideGoogleRegistrationGateway(), provideSessionStorage())
fun provideFacebookAuthenticationUsecase() = FacebookAuthenticationUsecase(provideFacebookRegistrationGateway(), provideSessionStorage())
/**
 * Builds a GetAppUuidUsecase as its third argument, which reads from provideContext().
 */
fun provideDummyUserUsecase() = DummyUserUsecase(provideDummyUserGateway(), provideSessionStorage(), provideGetAppUuidUsecase())
fun provideEmailRegistrationUsecase() = EmailRegistrationUsecase(provideEmailRegistrationGateway(), provideSessionStorage())
/**
 * Settings.pumpListBaseUrl and isIgnoreHttpsEnabled() are evaluated on every call, so each new
 * PumpUsecase gets the values current at that moment.
 */
fun providePumpUsecase() = PumpUsecase(provideContext(), Settings.pumpListBaseUrl, isIgnoreHttpsEnabled())
fun provideGetExpansionUsecase() = GetExpansionUsecase(provideExpansionGateway())
/**
 * Builds a SanitizeConfigurationUsecase, which itself builds its own
 * IsElectricityPriceOptedInUsecase and LoadElectricityMarketUsecase. Each call therefore creates
 * two opted-in checkers and two market loaders, all on provideGeneralStorage().
 */
fun provideSetConfigurationUsecase() = SetConfigurationUsecase(provideConfigurationGateway(), provideDatabaseWrapper(),
        provideIsElectricityPriceOptedInUsecase(), provideSanitizeConfigurationUsecase(), provideLoadElectricityMarketUsecase())
/**
 * The argument order differs from provideSetConfigurationUsecase: here the database wrapper comes
 * before the gateway. This matches the constructor as written, so keep it if the signature is
 * unchanged.
 */
fun provideGetConfigurationUsecase() = GetConfigurationUsecase(provideDatabaseWrapper(),
        provideConfigurationGateway(), provideSanitizeConfigurationUsecase())
fun provideDeleteScheduleUsecase() = DeleteScheduleUsecase(provideDatabaseWrapper(), provideScheduleGateway())
fun provideGetScheduleUsecase() = GetScheduleUsecase(provideDatabaseWrapper(), provideScheduleGateway())
fun provideSetScheduleUsecase() = SetScheduleUsecase(provideScheduleGateway())
fun provideSendParametersUsecase() = SendParametersUsecase(provideDatabaseWrapper(), provideParametersGateway())
fun provideGetParametersUsecase() = GetParametersUsecase(provideDatabaseWrapper(), provideParametersGateway())
fun provideGetSocketParametersUsecase() = GetSocketParametersUsecase(provideDatabaseWrapper(), provideParametersGateway())
fun provideSetSocketParametersUsecase() = SetSocketParametersUsecase(provideParametersGateway())
fun provideGetSocketParamHistoryUsecase() = GetSocketParamHistoryUsecase(provideParametersGateway())
fun provideGetSocketConfigurationUsecase() = GetSocketConfigurationUsecase(provideConfigurationGateway())
fun provideSetSocketConfigurationUsecase() = SetSocketConfigurationUsecase(provideConfigurationGateway())
/**
 * Builds a SavePairingUsecase over provideControllerStorage() so the pairing gateway result can be
 * stored locally.
 */
fun providePairingUsecase() = PairingUsecase(provideControllerPairingGateway(), provideSavePairingUsecase())

/**
 * Builds a GetPairingIdUsecase over the controller storage next to the pairing gateway.
 */
fun provideUnpairingUsecase() = UnpairingUsecase(provideControllerPairingGateway(), provideGetPairingIdUsecase())

fun provideIFTTTUsecase() = IFTTTUsecase(provideIFTTTGateway())
fun provideGetDiagnosticsUsecase() = GetDiagnosticsUsecase(provideDatabaseWrapper(), provideDiagnosticsGateway())
fun providePushUsecase() = PushUsecase(providePushGateway())
fun provideInviteUserUsecase() = InviteUserUsecase(provideInviteGateway())
fun provideAutodetectUsecase() = AutodetectUsecase(provideControllerPairingGateway())

fun provideIsSessionValidUsecase() = IsSessionValidUsecase(provideSessionStorage())
fun provideInvalidateSessionUsecase() = InvalidateSessionUsecase(provideSessionStorage())
/**
 * Builds its own PumpUsecase, so a ControllerUsecase never shares a PumpUsecase with other use
 * cases built in the same provider call.
 */
fun provideControllerUsecase() = ControllerUsecase(provideDatabaseWrapper(), providePumpUsecase())
/**
 * Builds two separate PumpUsecase objects per call, one inside provideControllerUsecase() and one
 * passed directly, plus a UserUsecase over the session storage.
 */
fun provideCommandableUsecase() = CommandableUsecase(provideDatabaseWrapper(), provideControllerUsecase(), providePumpUsecase(), provideUserUsecase())
fun provideGroupUsecase() = GroupUsecase(provideDatabaseWrapper(), providePumpUsecase())
fun provideStateUsecase() = StateUsecase(provideDatabaseWrapper())

fun provideGetSessionUserUsecase() = GetSessionUserUsecase(provideSessionStorage())
fun provideIsRegisteredUserUsecase() = IsRegisteredUserUsecase(provideSessionStorage())
fun provideGetWifiControllersUsecase() = GetWifiControllersUsecase(provideDatabaseWrapper())
/**
 * Builds an UpdateControllerUserAndPairingUsecase and a GetAppUuidUsecase of its own; the same two
 * are built again by provideMoveDummyPairingToRegisteredUserUsecase.
 */
fun provideCreateControllerPairingUsecase() =
        CreateControllerPairingUseCase(provideControllerPairingGateway(), provideUpdateControllerUserAndPairingUsecase(), provideGetAppUuidUsecase())
fun provideCreateSyncActionsUsecase() = CreateSyncActionsUsecase()
/**
 * Despite the function name, the type built is GetUniquePairingsUsecase, and
 * provideSyncPairingsUsecase receives it through this function.
 */
fun provideGetPairingsUsecase() = GetUniquePairingsUsecase(provideControllerPairingGateway())
fun provideWeatherUsecase() = WeatherUsecase(provideWeatherGateway())
/**
 * This is the widest tree in the file. One call builds the session-user reader, the
 * unique-pairings reader, the Wi-Fi controller reader, the stateless CreateSyncActionsUsecase and
 * the full ApplySyncActionsUsecase graph, plus one more controller storage lookup.
 */
fun provideSyncPairingsUsecase() =
        SyncPairingsUsecase(provideGetSessionUserUsecase(), provideGetPairingsUsecase(), provideGetWifiControllersUsecase(), provideCreateSyncActionsUsecase(), provideApplySyncActionsUsecase(), provideControllerStorage())

fun provideSavePairingUsecase() = SavePairingUsecase(provideControllerStorage())
fun provideGetPairingIdUsecase() = GetPairingIdUsecase(provideControllerStorage())
/**
 * The argument order must match the constructor: create local, delete local, create pairing,
 * update, move dummy. One call builds three UpdateControllerUserAndPairingUsecase instances, one
 * directly and one each inside the create-pairing and move-dummy use cases.
 */
fun provideApplySyncActionsUsecase() = ApplySyncActionsUsecase(provideCreateNewLocalControllerAndPairingUsecase(), provideDeleteLocalControllerAndPairingUsecase(),
        provideCreateControllerPairingUsecase(), provideUpdateControllerUserAndPairingUsecase(), provideMoveDummyPairingToRegisteredUserUsecase())

/**
 * Pulls in provideGetConfigurationUsecase(), so building this use case also builds a
 * ConfigurationGateway-backed reader with its sanitizer.
 */
fun provideCreateNewLocalControllerAndPairingUsecase() =
        CreateNewLocalControllerAndPairingUsecase(provideControllerStorage(), provideGetConfigurationUsecase())

fun provideDeleteLocalControllerAndPairingUsecase() = DeleteLocalControllerAndPairingUsecase(provideControllerStorage())

fun provideUpdateControllerUserAndPairingUsecase() = UpdateControllerUserAndPairingUsecase(provideControllerStorage())

fun provideSaveFavouriteUsecase() = SaveFavouriteUsecase(provideDatabaseWrapper())
fun provideLoadFavouritesUsecase() = LoadFavouritesUsecase(provideDatabaseWrapper())
fun provideDeleteFavouriteUsecase() = DeleteFavouriteUsecase(provideDatabaseWrapper())

/**
 * Logout and account deletion both go through a DeleteSessionUsecase over the session storage.
 * Each provider builds its own instance.
 */
fun provideLogoutUsecase() = LogoutUsecase(provideDeleteSessionUsecase())
fun provideDeleteSessionUsecase() = DeleteSessionUsecase(provideSessionStorage())
/**
 * Combines the session deletion, the account gateway and the removal of the registered user's
 * Wi-Fi controllers from the controller storage.
 */
fun provideDeleteAccountUsecase() = DeleteAccountUsecase(provideDeleteSessionUsecase(), provideDeleteAccountGateway(), provideDeleteRegisteredUserWifiControllersUsecase())

fun provideDeleteRegisteredUserWifiControllersUsecase() = DeleteRegisteredUserWifiControllersUsecase(provideControllerStorage())

fun provideUpdatePairingNameUsecase() = UpdatePairingNameUsecase(provideControllerPairingGateway(), provideSavePairingUsecase())

fun provideResetPasswordUsecase() = ResetPasswordUsecase(provideResetPasswordGateway())

/**
 * Takes the same three dependencies as provideCreateControllerPairingUsecase, in the same order.
 */
fun provideMoveDummyPairingToRegisteredUserUsecase() =
        MoveDummyPairingToRegisteredUserUsecase(provideControllerPairingGateway(), provideUpdateControllerUserAndPairingUsecase(), provideGetAppUuidUsecase())

/**
 * Every use case needing the app UUID (dummy user, controller pairing creation, dummy pairing
 * move) gets a fresh GetAppUuidUsecase from here.
 */
fun provideGetAppUuidUsecase() = GetAppUuidUsecase(provideContext())
/**
 * Despite the function name, the type built is PresetCreationUsecase. The next function builds
 * GetPresetsUsecase, which also takes the database wrapper.
 */
fun providePresetUsecase() = PresetCreationUsecase(providePresetGateway())
fun provideLoadPresetsUsecase() = GetPresetsUsecase(providePresetGateway(), provideDatabaseWrapper())
fun provideDeletePresetUsecase() = DeletePresetUsecase(providePresetGateway(), provideDatabaseWrapper())
fun provideUserUsecase() = UserUsecase(provideSessionStorage())
fun provideResendEmailVerificationUsecase() = EmailVerificationResendUsecase(provideVerificationGateway())
fun provideSyncControllerUsecase() = SyncControllerUsecase(provideSyncControllerGateway())
fun provideApplyPresetUsecase() = ApplyPresetUsecase(providePresetGateway())
fun provideGetElectricityMarketDataUsecase() = GetElectricityMarketDataUsecase(provideElectricityGateway())
fun provideGetElectricityMarketsUsecase() = GetElectricityMarketsUsecase(provideElectricityGateway())
/**
 * The electricity savers and loaders from here on each wrap provideGeneralStorage() and take no
 * other dependency.
 */
fun provideSaveLastElectricityPriceUpdateUsecase() = SaveLastElectricityPriceUpdateUsecase(provideGeneralStorage())
fun provideLoadLastElectricityPriceUpdateUsecase() = LoadLastElectricityPriceUpdateUsecase(provideGeneralStorage())
fun provideIsElectricityPriceOptedInUsecase() = IsElectricityPriceOptedInUsecase(provideGeneralStorage())
fun provideSaveElectricityPriceOptedInUsecase() = SaveElectricityPriceOptedInUsecase(provideGeneralStorage())
fun provideSaveElectricityMarketUsecase() = SaveElectricityMarketUsecase(provideGeneralStorage())
fun provideLoadElectricityMarketUsecase() = LoadElectricityMarketUsecase(provideGeneralStorage())
/**
 * The base address is an inline literal here, while PumpUsecase takes Settings.pumpListBaseUrl. To
 * point the controller configuration elsewhere, edit this argument. isIgnoreHttpsEnabled() is read
 * on each call.
 */
fun provideControllerConfigurationUsecase() = ControllerConfigurationUsecase(provideContext(), "https://controller-server.example:5555/12/", isIgnoreHttpsEnabled(),
        provideSanitizeConfigurationUsecase())

fun provideShowElectricityOptInDialogUsecase() = ShowElectricityOptInDialogUsecase(provideGeneralStorage())

/**
 * Despite the function name, the type built is SaveShowElectricityOptInDialogUsecase, and both
 * decision use cases below receive it as their last argument.
 */
fun provideSaveElectricityOptInDialogShownUsecase() = SaveShowElectricityOptInDialogUsecase(provideGeneralStorage())

/**
 * Builds the whole commandable graph: a database wrapper, a ControllerUsecase, two PumpUsecase
 * objects and a UserUsecase.
 */
fun provideLoadAllControllersUsecase() = LoadAllControllersUsecase(provideCommandableUsecase())

/**
 * Counted through the nested providers, one call builds two SanitizeConfigurationUsecase objects:
 * one inside the controller configuration and one inside the set-configuration use case. It also
 * builds three IsElectricityPriceOptedInUsecase and three LoadElectricityMarketUsecase objects.
 * The opted-in saver and market saver share none of these.
 */
fun provideSaveElectricityPriceOptInDecisionUsecase() = SaveElectricityPriceOptInDecisionUsecase(
        provideLoadAllControllersUsecase(), provideControllerConfigurationUsecase(), provideSetConfigurationUsecase(),
        provideSaveElectricityPriceOptedInUsecase(), provideSaveElectricityMarketUsecase(), provideSaveElectricityOptInDialogShownUsecase())

/**
 * Takes the same six dependencies in the same order as the opt-in decision above, so a signature
 * change to one usually needs the matching edit here.
 */
fun provideSaveElectricityPriceOptOutDecisionUsecase() = SaveElectricityPriceOptOutDecisionUsecase(
        provideLoadAllControllersUsecase(), provideControllerConfigurationUsecase(), provideSetConfigurationUsecase(),
        provideSaveElectricityPriceOptedInUsecase(), provideSaveElectricityMarketUsecase(), provideSaveElectricityOptInDialogShownUsecase())

/**
 * Both dependencies read from the general storage. Configuration getters and setters, and the
 * controller configuration, each build their own sanitizer through this function.
 */
fun provideSanitizeConfigurationUsecase() = SanitizeConfigurationUsecase(provideIsElectricityPriceOptedInUsecase(), provideLoadElectricityMarketUsecase())
