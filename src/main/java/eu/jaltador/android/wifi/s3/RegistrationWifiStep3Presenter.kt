/*
 * Drives the third Wi-Fi registration step. On subscribe it restores saved state and, unless
 * pairing is already under way, runs an Rx chain that joins the controller's open network, checks
 * that the network is active and then starts pairing. Pairing sends the encrypted hwid and
 * password plus the ssid bytes to the model. pairUp is then repeated on Timer threads, counted by
 * counter, until the model reports success or ten attempts pass, at which point the user gets a
 * choice dialog. The flags pairing, pairingCancelled and isConnectingStarted are shared by these
 * callbacks and round-trip through getState and subscribe.
 */
package eu.jaltador.android.wifi.s3

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiConfiguration.KeyMgmt
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import eu.jaltador.android.R
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.util.EncryptionUtil
import eu.jaltador.common.constants.Constants
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.util.observableSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

@Suppress("DEPRECATION")
class RegistrationWifiStep3Presenter(view: RegistrationWifiStep3Contract.View,
                                     model: RegistrationWifiStep3Contract.Model,
                                     private var password: String?,
                                     private var hwid: String?,
                                     private val ssid: String?,
                                     private val jaltaDorSsidPrefix: String?,
                                     private val wifiManager: WifiManager)
    : MvpPresenter<RegistrationWifiStep3Contract.View, RegistrationWifiStep3Contract.Model, RegistrationStep3State>(view, model),
        RegistrationWifiStep3Contract.ModelPresenter,
        RegistrationWifiStep3Contract.ViewPresenter {

    /**
     * Holds the auto-connect subscription; it is cleared in unsubscribe so the chain stops with
     * the view and the container can be reused on the next subscribe.
     */
    private val disposable = CompositeDisposable()

    var isConnectingStarted = false
    var pairing = false
    private var respPairing: Pairing? = null
    /**
     * Number of pairUp calls since the last reset; onPairingFailed stops scheduling retries once
     * it reaches 10.
     */
    private var counter = 0
    private var pairingCancelled = false

    /**
     * Saved state is copied into the fields before the checks below, so a restored pairing=true
     * skips auto-connection and a restored isConnectingStarted=true skips the button refresh.
     */
    override fun subscribe(state: RegistrationStep3State?) = runBlocking {
        super.subscribe(state)
        if (state != null) {
            password = state.password
            respPairing = state.respPairing
            isConnectingStarted = state.isConnectingStarted
            hwid = state.hwid
            pairingCancelled = state.pairingCancelled
            pairing = state.pairing
        }

        if (!isConnectingStarted) {
            view.updateButtons(hwid)
        }

        if (!pairing) {
            startAutoConnection()
        }
    }

    private fun getJaltaDorSSID(): String {
        // Builds the controller network name from the prefix and the first five hwid characters,
        // e.g. prefix "JD" and hwid "ABCDEFGH" give "JD ABCDE"; a null hwid makes take return
        // null, which is concatenated as the text "null".
        return String.format(jaltaDorSsidPrefix + " " + hwid?.take(5))
    }

    override fun unsubscribe() {
        super.unsubscribe()
        disposable.clear()
    }

    override fun getState(): RegistrationStep3State {
        // Arguments are positional, so their order must match the RegistrationStep3State
        // constructor that subscribe reads back from.
        return RegistrationStep3State(
                isConnectingStarted,
                respPairing,
                password,
                hwid,
                pairingCancelled,
                pairing)
    }

    override fun onResume() {
        view.updateButtons(hwid)
    }

    override fun removeCallbacks() {
        model.unsubscribe()
    }

    override fun onCancelButtonClicked() {
        view.showPreviousStep()
    }

    override fun onWifiButtonPressed() {
        isConnectingStarted = true
        view.openWifiConfiguration()
    }

    override fun onStartConnect() {
        pairing = true
        view.showPairingConnectionDialog()
        startPairing()
    }

    private fun startPairing() {
        if (password != null) {
            // The view is told about pairing only when both password and hwid are non-null; the
            // model call below runs either way.
            hwid?.let { view.startPairing(password!!, it) }
        }

        Timber.d("startPairing()")
        // Stays an empty array when the password is null or empty, so the model still receives a
        // payload.
        var encryptedHex: ByteArray? = byteArrayOf()
        if (!TextUtils.isEmpty(password)) {
            encryptedHex = EncryptionUtil.startEncryption(hwid, password)
            val hexString = StringBuilder()
            if (encryptedHex != null) {
                for (hex in encryptedHex) {
                    // Formats each byte as two uppercase hex digits for the log, e.g. bytes 0x0A
                    // and 0xFF give "0AFF".
                    hexString.append(String.format("%02X", hex))
                }
                Timber.d("encryptedData: %s", hexString.toString())
            }
        }
        model.startPairing(encryptedHex, (ssid)?.toByteArray())
    }


    override fun pairUp() {
        // Each attempt raises counter, which is what eventually stops the retries in
        // onPairingFailed.
        counter++
        view.showPairingProgressDialog()
        model.pairUp()
    }

    override fun onTimeout() {
        model.onTimeOut()
    }

    override fun onCUConnectedToServer() {
        // After a 10 second wait on a Timer thread, the attempt count restarts from zero before
        // pairing again, so a server connection grants a fresh budget of ten attempts.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                counter = 0
                view.dismissPairingProgressDialog()
                pairUp()
            }
        }, 10000) // TODO replace with constant
    }

    override fun onConnectStarted() {
        Timber.d("onConnectStarted")
    }

    override fun onFailure() {
        view.showPairingFailure(hwid)
    }

    override fun onMissionAdvancedPermission() {
        view.showMissionAdvancedPermission(hwid)
    }

    override fun onPairingSuccessful(pairing: Pairing) {
        respPairing = pairing
        this.pairing = false
        view.showPairingSuccessful()
    }

    override fun onPairingFailed(error: Int, message: String?) {
        Timber.d("onPairRequestFailed, resp")
        // With counter below 10, another pairUp is scheduled in 3 seconds unless the user has
        // cancelled meanwhile; the check runs inside the task so a cancel during the delay is
        // honoured.
        if (counter < 10) { // TODO replace with constant
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    if (!pairingCancelled) {
                        pairUp()
                    }
                }
            }, 3000) // TODO replace with constant
        } else {
            // Retries are exhausted: the stored result is dropped and the error text depends on
            // whether the model reported Constants.ERROR_PAIRING_FAILED.
            respPairing = null
            val err =
                    if (error == Constants.ERROR_PAIRING_FAILED)
                        R.string.err_pairing_failed_check_controller_has_intenet_in_pairing_mode_correct_qr_code
                    else
                        R.string.err_failed_to_connect_to_server
            pairing = false
            view.showError(err)
            if (!pairingCancelled)
                view.showPairingChoiceDialog()
        }
    }

    override fun onDialogCancelled(requestCode: Int) {
        when (requestCode) {
            RegistrationWifiStep3Fragment.REQUEST_CODE_PAIRING -> {
                // Setting this flag stops pending Timer retries from calling pairUp and suppresses
                // the choice dialog in onPairingFailed.
                pairingCancelled = true
                view.goBack()
            }
        }
    }

    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, buttonId: Int, data: Bundle?) {
        when (buttonId) {
            MessageDialogFragment.BUTTON_POSITIVE -> when (requestCode) {
                // Request codes 0 and 1 are matched as literals; other codes fall through without
                // action.
                0 -> {
                    pairUp()
                    return
                }
                RegistrationWifiStep3Fragment.REQUEST_DIALOG_PAIRED_SUCCESSFULLY -> {
                    view.stepCompleted(respPairing)
                    return
                }
                RegistrationWifiStep3Fragment.REQUEST_PAIR_WPS -> {
                    Timber.d("start pairing with wps")
                    view.dismissWPSInfoDialog()
                    pairUp()
                }
            }
            MessageDialogFragment.BUTTON_NEGATIVE -> when (requestCode) {
                // Unregisters the model callbacks before leaving, so no further pairing results
                // reach this presenter.
                1 -> {
                    removeCallbacks()
                    view.goBack()
                    return
                }
                RegistrationWifiStep3Fragment.REQUEST_DIALOG_PAIRED_SUCCESSFULLY -> {
                    // The negative button on the success dialog still completes the step, but it
                    // first unregisters the model callbacks.
                    removeCallbacks()
                    view.stepCompleted(respPairing)
                    return
                }
            }
        }
    }

    override fun onSingleChoicePicked(requestCode: Int, position: Int) {
        if (requestCode == RegistrationWifiStep3Fragment.REQUEST_DIALOG_PAIRING_FAILED) {
            // Positions map to the failure choices: 0 retries pairing, 1 opens the WPS dialog, 2
            // abandons and goes back; any other position is ignored.
            when (position) {
                0 -> pairUp()
                1 -> view.showWPSDialog()
                2 -> {
                    removeCallbacks()
                    view.goBack()
                }
            }
        }
    }

    // TODO: Test if this method works with ethernet connected on all devices
    private fun connectToSsid(ssid: String?): Boolean {

        Timber.d("connectToSsid started $ssid")
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // TODO check if needed
                // On API 23 and above, an existing saved network with the same quoted SSID is
                // reused, and the result is true only if disconnect, enable and reconnect all
                // succeed.
                for (wifiConfig in wifiManager.configuredNetworks) {
                    if (wifiConfig.SSID == "\"" + ssid + "\"") {
                        wifiConfig.allowedKeyManagement.set(KeyMgmt.NONE)
                        val disconnectSuccess = wifiManager.disconnect() // TODO check if needed
                        val enableNetwork: Boolean = wifiManager.enableNetwork(wifiConfig.networkId, true)
                        val reconnectSuccess = wifiManager.reconnect()
                        Timber.d("connectToSsid we found a match. Disconnect success: $disconnectSuccess enableNetwork success: $enableNetwork reconnectSuccess $reconnectSuccess")
                        return disconnectSuccess && enableNetwork && reconnectSuccess
                    }
                }
            }
            // When no saved network matches, or on older APIs, an open (no key management) network
            // is added and enabled.
            val conf = WifiConfiguration()
            conf.SSID = "\"$ssid\""
            conf.allowedKeyManagement.set(KeyMgmt.NONE)
            val netId: Int = wifiManager.addNetwork(conf)
            // addNetwork returns -1 when the network could not be added.
            if (netId == -1) return false
            return wifiManager.enableNetwork(netId, true)
        } catch (e: Exception) {
            Timber.e("Failed to connect to SSID $ssid")
            false
        }
    }

    private fun connectedToJaltaDorWifi(jaltaDorSsid: String?): Boolean {
        return model.isConnectedToJaltaDorWifi(jaltaDorSsid)
    }

    /**
     * Generates observable that connects to JaltaDor wifi network.
     * If the we connected successfully to JaltaDor wifi the onComplete event is generated.
     * If the WiFi connection failed we attempt to retry up to RETRY_COUNT times,
     * with small RETRY_DELAY intervals (TODO: Do we want to wait in case of fail ?)
     * After RETRY_COUNT retries the stream completes, whether or not the connection succeeded.
     */
    private fun startNetworkConnection(): Observable<Boolean> {
        // Each attempt connects, waits RETRY_DELAY_S seconds for the network to settle, then
        // checks the active network; the connect result is passed through but is not what decides
        // success.
        return Observable.fromCallable { connectToSsid(getJaltaDorSSID()) }
                .delay(RETRY_DELAY_S, TimeUnit.SECONDS)
                .map {
                    if (!connectedToJaltaDorWifi(getJaltaDorSSID())) {
                        // A failed check becomes an error so that retryWhen resubscribes and the
                        // whole connect, wait and check sequence runs again.
                        throw WifiConnectionException()
                    }
                    it
                }
                .retryWhen { errors ->
                    errors
                            .zipWith(Observable.range(1, RETRY_COUNT),
                                    BiFunction { n: Throwable, i: Int ->
                                        Timber.d("connection We're in retryWhen times left: $i")
                                        // Any item from this notifier triggers a resubscribe,
                                        // whatever the mapped value; once the RETRY_COUNT range
                                        // values are used up, the zipped stream completes and the
                                        // chain ends with onComplete rather than onError.
                                        Pair(n, i)
                                    })
                            .map {
                                (it.second <= RETRY_COUNT) || (it.first is WifiConnectionException)
                            }
                }
    }

    /**
     * Marks a failed network check inside the retry chain.
     */
    class WifiConnectionException : Exception()


    override fun onRetryAutoconnectPressed() {
        startAutoConnection()
    }

    private fun startAutoConnection() {
        // The earlier subscription stays in disposable, so repeated retry presses add further
        // chains rather than replacing one.
        isConnectingStarted = true
        view.showConnectionProgress()

        disposable.add(startNetworkConnection()
                .compose(observableSchedulers())
                .doOnComplete {
                    Timber.d("OnComplete")
                    isConnectingStarted = false
                    // Completion happens both after a successful check and after retries run out,
                    // so the connection is checked again here to choose between automatic and
                    // manual pairing.
                    if (connectedToJaltaDorWifi(getJaltaDorSSID())) {
                        Timber.d("We're good to go")
                        pairing = true
                        view.dismissConnectionProgress(true)
                        view.showPairingConnectionDialog()
                        startPairing()
                    } else {
                        Timber.d("Offer manual pairing")
                        pairing = false
                        view.dismissConnectionProgress(false)
                    }
                }
                .doOnError { Timber.d("Error") }
                .subscribe())
    }

    companion object {
        /**
         * Caps the retry notifications used by startNetworkConnection.
         */
        const val RETRY_COUNT = 5
        /**
         * Seconds waited between a connect attempt and its network check.
         */
        const val RETRY_DELAY_S = 5L
    }
}
