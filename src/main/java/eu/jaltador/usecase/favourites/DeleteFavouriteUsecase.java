/*
 * Deletes one favourite state by id, or all of them, through the database wrapper and maps the
 * returned boolean onto the listener's success or failure callback, on the calling thread.
 */
package eu.jaltador.usecase.favourites;

import eu.jaltador.db.DatabaseWrapper;

public class DeleteFavouriteUsecase {

    public interface Listener {
        void onFavouriteStatesDeleted();

        void onFavouriteStatesDeletingFailed();
    }

    private final DatabaseWrapper databaseWrapper;

    public DeleteFavouriteUsecase(DatabaseWrapper databaseWrapper) {
        this.databaseWrapper = databaseWrapper;
    }

    public void deleteFavouriteState(long stateId, Listener listener) {
        notify(databaseWrapper.deleteConfFavourite(stateId), listener);
    }

    public void deleteAllFavouriteStates(Listener listener) {
        notify(databaseWrapper.deleteAllFavConfs(), listener);
    }

    /**
     * Exactly one callback runs per call: deleted on true, failed on false.
     */
    private static void notify(boolean deleted, Listener listener) {
        if (deleted) {
            listener.onFavouriteStatesDeleted();
        } else {
            listener.onFavouriteStatesDeletingFailed();
        }
    }
}
