/*
 * Connects the pairing use case to the step-two presenter. At construction it registers itself as
 * the use case's listener and forwards each success or failure callback to the presenter. It
 * starts pairing with the controller found in the shared registration state storage.
 */
package eu.jaltador.android.wifi.s2

import eu.jaltador.android.di.provideWifiRegistrationStateStorage
import eu.jaltador.common.entity.Pairing
import eu.jaltador.usecase.pairing.PairingUsecase
import mobi.evraren.mvp.MvpModel

class RegistrationWifiStep2Model(private val pairingUsecase: PairingUsecase) :
    MvpModel<RegistrationWifiStep2Presenter>(), RegistrationWifiStep2Contract.Model,
    PairingUsecase.PairingListener {

    val storage = provideWifiRegistrationStateStorage()

    init {
        pairingUsecase.listener = this
    }

    /**
     * The listener is cleared before the use case is cleared, so this model is no longer
     * registered when the use case resets.
     */
    override fun unsubscribe() {
        pairingUsecase.listener = null
        pairingUsecase.clear()
    }

    override fun onPairingSuccessful(pairing: Pairing) {
        presenter.pairingSuccessful(pairing)
    }

    override fun onPairingFailed(errorCode: Int, message: String?) {
        presenter.pairingFailed(errorCode, message)
    }

    override fun startPairing() {
        val controller = storage.controller
        if (controller != null) {
            pairingUsecase.startPairing(controller.hwid!!)
        } else {
            // With no stored controller, the failure is reported at once and the use case is never
            // called.
            presenter.pairingStartFailed()
        }
    }
}
