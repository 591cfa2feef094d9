/*
 * Declares the four MVP roles for the pairing sync screen. The model only triggers a sync and
 * reports back through ModelPresenter. The view only learns whether to open the main screen with
 * data or without.
 */
package eu.jaltador.android.pairing.sync

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface PairingSyncContract {

    interface View : MvpViewContract {
        fun openApplication(commandables: ArrayList<Commandable>, configurations: ArrayList<Conf>?)

        fun openApplicationEmpty()
    }

    interface ViewPresenter : MvpViewPresenterContract {
    }

    interface Model : MvpModelContract {
        fun syncControllers()
    }

    interface ModelPresenter : MvpModelPresenterContract {
        /**
         * commandables may be null even on success. The presenter treats that like having no data.
         */
        fun onSyncControllersSuccess(commandables: ArrayList<Commandable>?, configurations: ArrayList<Conf>?)
        fun onSyncControllersError(error: Throwable)
    }

}
