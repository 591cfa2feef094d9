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
    private var js: TheTransporter? = null

    public override fun loadControllerByParam(controllerParamHwid: Int, hwid: String?) {
        js = TheTransporter()
        js!!.setOnControllerLoadListener(this)
        DatabaseUtil.loadControllerByParam(context, DatabaseUtil.CONTROLLER_PARAM_HWID, hwid, js)
    }

    public override fun unsubscribe() {
        super.unsubscribe()
        if (js != null) {
            js!!.setOnControllerLoadListener(null)
            js = null
        }
    }

    public override fun scanStarted() {
        if (js != null && js != null) {
            js!!.setOnControllerLoadListener(this)
        }
    }

    public override fun onControllersLoaded(exists: Boolean, controller: Controller?) {
        presenter!!.onControllersLoadingSuccess(exists, controller)
    }

    public override fun onControllersLoadingFailed() {
        Timber.d("onControllersLoadingFailed")
        presenter!!.onControllersLoadingFailed()
    }

    public override fun setControllerListenerNull() {
        if (js != null && js != null) {
            js!!.setOnControllerLoadListener(null)
        }
    }
}
