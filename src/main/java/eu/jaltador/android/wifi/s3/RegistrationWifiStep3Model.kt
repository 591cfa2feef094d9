/*
 * Drives this registration step. It checks that the phone is on the expected network, opens a TCP
 * connection to the gateway address in a background task, and separately asks the pairing use case
 * to pair with the stored controller's hwid. Callbacks from the TCP client and from the pairing
 * use case are forwarded to the presenter. The model registers itself as the pairing listener when
 * it is built, and unsubscribe clears that listener and closes any open client.
 */
package eu.jaltador.android.wifi.s3

import android.os.AsyncTask
import android.text.TextUtils
import eu.jaltador.android.di.provideContext
import eu.jaltador.android.di.providePairingUsecase
import eu.jaltador.android.di.provideWifiRegistrationStateStorage
import eu.jaltador.android.util.NetworkUtil
import eu.jaltador.android.util.TCPClient
import eu.jaltador.android.util.Util
import eu.jaltador.common.entity.Pairing
import eu.jaltador.common.storage.WifiRegistrationStateStorage
import eu.jaltador.usecase.pairing.PairingUsecase
import mobi.evraren.mvp.MvpModel
import timber.log.Timber

class RegistrationWifiStep3Model : MvpModel<RegistrationWifiStep3Presenter>(),
    RegistrationWifiStep3Contract.Model, PairingUsecase.PairingListener, TCPClient.OnMessageReceived {

    /**
     * Set from the background thread in onConnectStarted and stays null until a connection attempt
     * has started.
     */
    private var mTcpClient: TCPClient? = null
    private var pairingUsecase: PairingUsecase = providePairingUsecase()

    val storage: WifiRegistrationStateStorage = provideWifiRegistrationStateStorage()

    init {
        pairingUsecase.listener = this
    }

    override fun onPairingSuccessful(pairing: Pairing) {
        presenter.onPairingSuccessful(pairing)
    }

    override fun onPairingFailed(errorCode: Int, message: String?) {
        presenter.onPairingFailed(errorCode, message)
    }

    /**
     * Does nothing when storage holds no controller, so no pairing callback follows in that case.
     */
    override fun pairUp() {
        storage.controller?.let {
            pairingUsecase.startPairing(it.hwid)
        }
    }

    override fun startPairing(encryptedData: ByteArray?, ssid: ByteArray?) {
        // The gateway of the current network is the host the connection goes to.
        val ip = Util.getGatewayAddress(provideContext())
        ConnectTask(ip, encryptedData, ssid, this).execute("")
    }

    override fun onFailure() {
        presenter.onFailure()
    }

    override fun onConnectStarted(mTcpClient: TCPClient?) {
        presenter.onConnectStarted()
        // onTimeOut closes this client and drops the reference, so a second timeout does nothing.
        this.mTcpClient = mTcpClient
    }

    override fun onMissionAdvancedPermission() {
        presenter.onMissionAdvancedPermission()
    }

    override fun onCUConnectedToServer() {
        presenter.onCUConnectedToServer()
        Timber.d("onCUConnectedToServer")
    }

    override fun onTimeOut() {
        mTcpClient?.let {
            it.closeConnection()
            mTcpClient = null
        }
    }

    override fun unsubscribe() {
        super.unsubscribe()
        // Unlike onTimeOut, this keeps the reference after closing it.
        mTcpClient?.let {
            it.closeConnection()
        }
        pairingUsecase.listener = null
    }

    class ConnectTask(private val ip: String, private val encryptedData: ByteArray?,
                      private val ssidBA: ByteArray?,
                      private val listener: TCPClient.OnMessageReceived) : AsyncTask<String, String, TCPClient>() {
        override fun doInBackground(vararg params: String): TCPClient {
            // Connect to the controller and hand the client over to the listener
            val mTcpClient = TCPClient(listener, provideContext())
            // connect runs before onConnectStarted, so the listener receives the client only after
            // connect has returned.
            mTcpClient.connect(ip, encryptedData, ssidBA)
            listener.onConnectStarted(mTcpClient)
            return mTcpClient
        }
    }

    override fun isConnectedToJaltaDorWifi(jaltaDorSsid: String?) : Boolean {
        // App need to check that user is connected to the JaltaDor
        // only then start pairing procedure
        val currentSSID = NetworkUtil.getCurrentSSID(provideContext())
        // For example, "JaltaDor-1A" matches an expected "jaltador-1a", while a null or empty
        // current SSID returns false.
        if (!TextUtils.isEmpty(currentSSID)
            && currentSSID.equals(jaltaDorSsid, ignoreCase = true)) {
            return true
        }
        return false
    }
}
