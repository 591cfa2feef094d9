/*
 * Looks up a controller in the local database by hardware id for the presenter and reports the
 * outcome back to it. Each lookup creates a new TheTransporter with this model as its load
 * listener and passes it to DatabaseUtil, and results arriving through the listener methods go
 * straight to the presenter. Detaching the listener, on unsubscribe or when the progress dialog is
 * cancelled, stops results reaching the presenter, and scanStarted reattaches it to the last
 * transporter.
 */
package eu.jaltador.android.wifi.s1

import android.content.Context

import eu.jaltador.android.di.provideContext
import eu.jaltador.android.util.DatabaseUtil
import eu.jaltador.android.util.TheTransporter
import eu.jaltador.common.entity.Controller

import mobi.evraren.mvp.MvpModel

import timber.log.Timber

class RegistrationWifiStep1Model : MvpModel<RegistrationWifiStep1Presenter>(), RegistrationWifiStep1Contract.Model, DatabaseUtil.ControllerLoadListener {
    private val context: Context = provideContext()
    private var transporter: TheTransporter? = null

    public override fun loadControllerByParam(controllerParamHwid: Int, hwid: String?) {
        transporter = TheTransporter()
        transporter!!.setOnControllerLoadListener(this)
        DatabaseUtil.loadControllerByParam(context, DatabaseUtil.CONTROLLER_PARAM_HWID, hwid, transporter)
    }

    public override fun unsubscribe() {
        super.unsubscribe()
        if (transporter != null) {
            transporter!!.setOnControllerLoadListener(null)
            transporter = null
        }
    }

    public override fun scanStarted() {
        if (transporter != null && transporter != null) {
            transporter!!.setOnControllerLoadListener(this)
        }
    }

    public override fun onControllersLoaded(exists: Boolean, controller: Controller?) {
        // presenter is set by createPresenter before any lookup can start.
        presenter!!.onControllersLoadingSuccess(exists, controller)
    }

    public override fun onControllersLoadingFailed() {
        Timber.d("onControllersLoadingFailed")
        presenter!!.onControllersLoadingFailed()
    }

    /**
     * The transporter is kept, only detached, so a later scanStarted can reattach this model to
     * it.
     */
    public override fun setControllerListenerNull() {
        if (transporter != null && transporter != null) {
            transporter!!.setOnControllerLoadListener(null)
        }
    }
}
