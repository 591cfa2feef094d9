/*
 * Loads and saves Conf state records through DatabaseWrapper, converting to and from StateDAO and
 * reporting the result to a listener on the calling thread.
 */
package eu.jaltador.usecase;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.StateDAO;

public class StateUsecase {

    public interface ConfLoadListener {
        void onConfLoaded(Conf conf);

        void onConfLoadingFailed();
    }

    public interface ConfSaveListener {
        void onConfSaved(long id);

        void onConfSavingFailed();
    }

    private final DatabaseWrapper databaseWrapper;

    public StateUsecase(DatabaseWrapper databaseWrapper) {
        this.databaseWrapper = databaseWrapper;
    }

    public void loadConf(long id, int source, ConfLoadListener listener) {
        // A source of TYPE_GROUP_STATUS passes true to the wrapper and any other value passes
        // false; the same source is then handed to stateDAOtoConf.
        StateDAO dao = databaseWrapper.loadConfStatus(id,
                source == Conf.TYPE_GROUP_STATUS);

        if (dao != null) {
            listener.onConfLoaded(StateDAO.stateDAOtoConf(dao, source));
        } else {
            listener.onConfLoadingFailed();
        }
    }

    public void saveConf(Conf conf, ConfSaveListener listener) {
        long id = databaseWrapper.saveConfStatus(StateDAO.confToStateDAO(conf));
        // Only -1 counts as failure; any other id, including 0, reaches onConfSaved.
        if (id != -1) {
            listener.onConfSaved(id);
        } else {
            listener.onConfSavingFailed();
        }
    }
}
