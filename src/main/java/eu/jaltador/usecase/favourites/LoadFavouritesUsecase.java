/*
 * Loads the favourite states stored for a controller or a group and hands them to the listener as
 * Conf objects, on the calling thread.
 */
package eu.jaltador.usecase.favourites;

import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Group;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.StateDAO;

import java.util.ArrayList;

public class LoadFavouritesUsecase {

    public interface Listener {
        void onFavouriteStatesLoaded(ArrayList<Conf> favouriteStates);

        void onFavouriteStatesLoadingFailed();
    }

    private static final long NO_ID = -1;

    private final DatabaseWrapper databaseWrapper;

    public LoadFavouritesUsecase(DatabaseWrapper databaseWrapper) {
        this.databaseWrapper = databaseWrapper;
    }

    public void loadFavouriteStates(Commandable commandable, Listener listener) {
        // A Group's id goes into the second argument with -1 in the first, anything else the
        // reverse: a group with id 5 queries (-1, 5).
        boolean group = commandable instanceof Group;
        ArrayList<StateDAO> states = databaseWrapper.loadConfFavorites(
                group ? NO_ID : commandable.getId(), group ? commandable.getId() : NO_ID);
        // Null means failure; an empty list still succeeds.
        if (states == null) {
            listener.onFavouriteStatesLoadingFailed();
            return;
        }
        ArrayList<Conf> confs = new ArrayList<>();
        for (StateDAO state : states) {
            // Null rows are skipped; the Conf type follows the same group test.
            if (state != null) {
                confs.add(StateDAO.stateDAOtoConf(state, group ? Conf.TYPE_GROUP_STATUS : Conf.TYPE_CONTROLLER_STATUS_REPORTED));
            }
        }
        listener.onFavouriteStatesLoaded(confs);
    }
}
