/*
 * Receives the outcome of deleting favourite states and only logs success or failure at debug
 * level, with no further action.
 */
package eu.jaltador.android.main

import eu.jaltador.usecase.favourites.DeleteFavouriteUsecase
import timber.log.Timber

class MainActivityRemoveFavouriteConfsClosure internal constructor() : DeleteFavouriteUsecase.Listener {
    override fun onFavouriteStatesDeleted() {
        Timber.d("onFavouriteStatesDeleted")
    }

    override fun onFavouriteStatesDeletingFailed() {
        Timber.d("onFavouriteStatesDeletingFailed")
    }
}
