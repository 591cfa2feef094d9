/*
 * Declares the Retrofit endpoints for a paired controller and its expansion sockets: pairing and
 * autodetect, configuration, electricity prices, presets, commands, schedules, per-socket settings
 * and history, diagnostics and push registration. Each returns an RxJava Single. Paths are
 * relative to the base URL of whichever Retrofit instance creates the interface. Apart from pair
 * and the two electricity calls, every method names the controller through the X-Pairing-Id
 * header. The expansion/socket calls also name one socket through X-Expansion-Hwid.
 */
package eu.jaltador.api

import eu.jaltador.api.configuration.SetSocketConfigurationInput
import eu.jaltador.api.configuration.response.SocketConfigurationResponse
import eu.jaltador.api.diagnostics.response.DiagnosticsResponse
import eu.jaltador.api.electricity.GetElectricityMarketsResponse
import eu.jaltador.api.electricity.GetElectricityPriceResponse
import eu.jaltador.api.expansion.response.GetExpansionsResponse
import eu.jaltador.api.ifttt.response.IFTTTResponse
import eu.jaltador.api.pairing.PairingParams
import eu.jaltador.api.pairing.response.AutodetectStatusResponse
import eu.jaltador.api.pairing.response.PairingResponse
import eu.jaltador.api.pairing.response.StartAutodetectResponse
import eu.jaltador.api.pairing.response.UnpairResponse
import eu.jaltador.api.parameters.SetParametersCommandParams
import eu.jaltador.api.parameters.SetSocketParametersParams
import eu.jaltador.api.parameters.response.GetSocketParamHistoryResponse
import eu.jaltador.api.parameters.response.ParametersCommandResponse
import eu.jaltador.api.parameters.response.SocketParametersResponse
import eu.jaltador.api.preset.GetPresetsResponse
import eu.jaltador.api.preset.command.SetPresetCommandParams
import eu.jaltador.api.preset.command.response.PresetCommandResponse
import eu.jaltador.api.preset.record.PresetRecordResponse
import eu.jaltador.api.preset.record.PresetRecordStatusResponse
import eu.jaltador.api.preset.update.UpdatePresetRequest
import eu.jaltador.api.push.SetPushTokenParameters
import eu.jaltador.api.schedule.SetScheduleParams
import eu.jaltador.api.schedule.SetSocketScheduleParams
import eu.jaltador.api.schedule.response.GetScheduleResponse
import eu.jaltador.api.schedule.response.GetSocketScheduleResponse
import eu.jaltador.api.schedule.response.SetScheduleResponse
import eu.jaltador.api.sync.SyncControllerParams
import eu.jaltador.api.sync.response.SynchronizeResponse
import eu.jaltador.common.entity.ConfigurationResponse
import eu.jaltador.common.entity.GetParamHistoryInput
import eu.jaltador.common.entity.SetConfigurationInput

import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface RestServices {

    /**
     * This is the only controller call sent without X-Pairing-Id; the pairing details travel in
     * the body.
     */
    @POST("pair")
    fun pairController(@Body request: PairingParams): Single<PairingResponse>

    /**
     * No body is sent; the header alone identifies which pairing to drop.
     */
    @POST("unpair")
    fun unpairController(@Header("X-Pairing-Id") pairingId: String): Single<UnpairResponse>

    // signal server to autodetect ampatrol sockets
    @POST("autodetect")
    fun startAutodetect(@Header("X-Pairing-Id") pairingId: String): Single<StartAutodetectResponse>

    // query the status of a running autodetect
    @GET("autodetect")
    fun getAutodetectStatus(@Header("X-Pairing-Id") pairingId: String, @Query("autodetectid") autodetectId: String): Single<AutodetectStatusResponse>

    @GET("expansion/list")
    fun getExpansionsList(@Header("X-Pairing-Id") pairingId: String): Single<GetExpansionsResponse>

    @GET("configuration")
    fun getConfiguration(@Header("X-Pairing-Id") pairingId: String): Single<ConfigurationResponse>

    @POST("configuration")
    fun setConfiguration(@Header("X-Pairing-Id") pairingId: String, @Body params: SetConfigurationInput): Single<ConfigurationResponse>

    /**
     * This call and getElectricityMarketPrices take no pairing header, so they do not depend on a
     * paired controller.
     */
    @GET("electricity_markets")
    fun getElectricityMarkets(): Single<GetElectricityMarketsResponse>

    /**
     * Both values are passed through as query strings unchanged, giving
     * electricity_price?market=M&date=D. No date format is enforced here.
     */
    @GET("electricity_price")
    fun getElectricityMarketPrices(@Query("market") market: String,
                                   @Query("date") date: String): Single<GetElectricityPriceResponse>

    @GET("preset")
    fun getControllerPresetsList(@Header("X-Pairing-Id") pairingId: String): Single<GetPresetsResponse>

    /**
     * With Response<Void> no body is parsed. The Rx adapter emits the Response for any HTTP
     * status, so callers must check isSuccessful themselves; onError covers only failures below
     * the HTTP layer.
     */
    @DELETE("preset")
    fun deletePreset(@Header("X-Pairing-Id") pairingId: String, @Query("presetid") presetId: String): Single<Response<Void>>

    /**
     * The whole UpdatePresetRequest goes in the PUT body, and the pairing id stays in the header.
     */
    @PUT("preset")
    fun updatePresetDescription(@Header("X-Pairing-Id") pairingId: String, @Body updatePresetRquest: UpdatePresetRequest): Single<Response<Void>>

    /**
     * The GET form with a presetid query reads the recording state, while the POST below starts a
     * recording with no body.
     */
    @GET("preset/record")
    fun getPresetRecordingState(@Header("X-Pairing-Id") pairingId: String, @Query("presetid") presetId: String): Single<PresetRecordStatusResponse>

    @POST("preset/record")
    fun startRecordingPreset(@Header("X-Pairing-Id") pairingId: String): Single<PresetRecordResponse>


    /**
     * GET reads the current command. The two POSTs below share the command path and are told apart
     * only by their body type, and each is parsed into a different response class.
     */
    @GET("command")
    fun getControllerCommand(@Header("X-Pairing-Id") pairingId: String): Single<ParametersCommandResponse>

    @POST("command")
    fun setControllerCommand(@Header("X-Pairing-Id") pairingId: String, @Body params: SetParametersCommandParams): Single<ParametersCommandResponse>

    @POST("command")
    fun setControllerPresetCommand(@Header("X-Pairing-Id") pairingId: String, @Body params: SetPresetCommandParams): Single<PresetCommandResponse>

    @GET("schedule")
    fun getSchedules(@Header("X-Pairing-Id") pairingId: String): Single<GetScheduleResponse>

    /**
     * setSchedule (POST) and updateSchedule (PUT) send the same SetScheduleParams body; only the
     * HTTP verb differs.
     */
    @POST("schedule")
    fun setSchedule(@Header("X-Pairing-Id") pairingId: String, @Body params: SetScheduleParams): Single<SetScheduleResponse>

    @PUT("schedule")
    fun updateSchedule(@Header("X-Pairing-Id") pairingId: String, @Body params: SetScheduleParams): Single<SetScheduleResponse>

    /**
     * The schedule to remove is named by the scheduleid query key, and the body is an empty
     * Response<Void>.
     */
    @DELETE("schedule")
    fun deleteSchedule(@Header("X-Pairing-Id") pairingId: String, @Query("scheduleid") scheduleId: String): Single<Response<Void>>



    /*************************
        EXPANSIONS
     *************************/

    @GET("expansion/socket/configuration")
    fun getSocketConfiguration(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String): Single<SocketConfigurationResponse>

    /**
     * Like the GET above, this targets one socket through X-Expansion-Hwid on top of the
     * controller's pairing id.
     */
    @POST("expansion/socket/configuration")
    fun setSocketConfiguration(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String, @Body params: SetSocketConfigurationInput): Single<SocketConfigurationResponse>

    @GET("expansion/socket/parameters")
    fun getSocketParameters(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String): Single<SocketParametersResponse>

    @POST("expansion/socket/parameters")
    fun setSocketParameters(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String, @Body params: SetSocketParametersParams): Single<SocketParametersResponse>

    @GET("expansion/socket/schedule")
    fun getSocketSchedules(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String): Single<GetSocketScheduleResponse>

    /**
     * Socket schedules take SetSocketScheduleParams but reuse SetScheduleResponse from the
     * controller schedule calls.
     */
    @POST("expansion/socket/schedule")
    fun setSocketSchedule(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String, @Body params: SetSocketScheduleParams): Single<SetScheduleResponse>


    @PUT("expansion/socket/schedule")
    fun updateSocketSchedule(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String, @Body params: SetSocketScheduleParams): Single<SetScheduleResponse>

    @DELETE("expansion/socket/schedule")
    fun deleteSocketSchedule(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String, @Query("scheduleid") scheduleId: String): Single<Response<Void>>

    /**
     * This is a POST even though it only reads history, because the query criteria travel in the
     * GetParamHistoryInput body.
     */
    @POST("expansion/socket/history")
    fun getSocketHistoryParameters(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String, @Body params: GetParamHistoryInput): Single<GetSocketParamHistoryResponse>




    @POST("synchronize")
    fun syncController(@Header("X-Pairing-Id") pairingId: String, @Body params: SyncControllerParams): Single<SynchronizeResponse>

    /**
     * The method is named for IFTTT, but the path it requests is auth_code.
     */
    @GET("auth_code")
    fun getIFTTT(@Header("X-Pairing-Id") pairingId: String): Single<IFTTTResponse>

    @GET("diagnostics")
    fun getDiagnostics(@Header("X-Pairing-Id") pairingId: String): Single<DiagnosticsResponse>

    /**
     * expansionHwid is nullable here alone. Retrofit leaves a header out when its value is null,
     * so a null sends the request with only X-Pairing-Id.
     */
    @GET("expansion/socket/diagnostics")
    fun getSocketDiagnostics(@Header("X-Pairing-Id") pairingId: String, @Header("X-Expansion-Hwid") expansionHwid: String?): Single<DiagnosticsResponse>



    /*************************
        Push notifications
     *************************/
    @POST("register_push")
    fun registerPushToken(@Header("X-Pairing-Id") pairingId: String, @Body body: SetPushTokenParameters): Single<Response<Void>>

    /**
     * Unlike register_push, which carries SetPushTokenParameters in its body, unregistering sends
     * only the pairing header.
     */
    @POST("unregister_push")
    fun unregisterPushToken(@Header("X-Pairing-Id") pairingId: String): Single<Response<Void>>
}
