package eu.jaltador.android.common

import android.widget.Toast

import mobi.evraren.mvp.MvpDialogFragment
import mobi.evraren.mvp.contracts.MvpControllerContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 * Base class of the app's MVP dialogs.
 */
abstract class BaseDialogMvpFragment<PRESENTER, STATE> : MvpDialogFragment<PRESENTER, STATE>()
        where PRESENTER : MvpControllerContract<STATE>,
              PRESENTER : MvpViewPresenterContract,
              PRESENTER : MvpModelPresenterContract {

    /**
     * Show a short toast, if the dialog is attached.
     */
    protected fun toast(message: String?) {
        // Without a context the fragment is detached, and the toast is dropped without error.
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
