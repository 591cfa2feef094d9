package eu.jaltador.entity;

import eu.jaltador.common.entity.Conf;

import java.util.ArrayList;

/**
 * Data access object class. Used for favourite table representation.
 */
public class FavouriteDAO extends eu.jaltador.common.entity.DataObject {
    // id from the state table
    private long favouriteStateId;

    /**
     * Constructor (with id).
     *
     * @param id      ID of the favourite column.
     * @param stateId ID of the state table column.
     */
    public FavouriteDAO(long id, long stateId) {
        super();
        this.id = id;
        this.favouriteStateId = stateId;

    }

    /**
     * Favourites are kept as ordinary state rows, so conversion delegates to StateDAO.
     */
    public static StateDAO confToFavState(Conf conf) {
        return StateDAO.confToStateDAO(conf);
    }

    public static ArrayList<Conf> daoListToConfList(ArrayList<StateDAO> favStates) {
        ArrayList<Conf> confs = new ArrayList<>();
        // Null entries are skipped, so the result can be shorter than the input. A null list
        // throws.
        for (StateDAO state : favStates) {
            if (null != state) {
                // Origin 0 is passed. Unless 0 equals one of Conf's origin constants, the
                // resulting Conf gets -1 for both controller and group id.
                Conf conf = StateDAO.stateDAOtoConf(state, 0);
                conf.setId(state.getId());
                confs.add(conf);
            }
        }
        return confs;
    }

    /**
     * Returns state table column ID.
     *
     * @return Column ID.
     */
    public long getFavouriteStateId() {
        return favouriteStateId;
    }

    /**
     * Set state ID.
     *
     * @param stateId Column ID.
     */
    public void setFavouriteStateId(long stateId) {
        this.favouriteStateId = stateId;
    }


    @Override
    public String toString() {
        return "FavouriteDAO{" +
                "favouriteStateId=" + favouriteStateId +
                '}';
    }
}
