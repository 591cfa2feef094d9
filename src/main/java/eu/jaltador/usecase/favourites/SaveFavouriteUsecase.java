/*
 * Stores a Conf as a favourite through the database wrapper and reports the outcome to the
 * listener on the calling thread.
 */
package eu.jaltador.usecase.favourites;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.StateDAO;

public class SaveFavouriteUsecase {

    public interface Listener {
        void onFavouriteStatesSaved(Conf favConf);

        void onFavouriteStatesSavingFailed();
    }

    private static final long NO_ID = -1;

    private final DatabaseWrapper databaseWrapper;

    public SaveFavouriteUsecase(DatabaseWrapper databaseWrapper) {
        this.databaseWrapper = databaseWrapper;
    }

    public void saveFavouriteState(Conf conf, Listener listener) {
        long id = databaseWrapper.saveConfFavorite(StateDAO.confToStateDAO(conf));
        // A result of -1 signals failure; otherwise the returned row id is written into the passed
        // Conf, which is then handed to the listener.
        if (id != NO_ID) {
            conf.setId(id);
            listener.onFavouriteStatesSaved(conf);
        } else {
            listener.onFavouriteStatesSavingFailed();
        }
    }
}
