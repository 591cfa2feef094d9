/*
 * Lays out up to four favourite tiles in fixed slots with separators between them, or shows an
 * empty-state text when there are no favourites. displayFavourites binds the list and sets
 * visibility; unused slots become INVISIBLE, so the layout keeps their space. The group registers
 * itself as the listener of every tile, so a tile click reaches onSelectedStateChanged. That
 * method notifies the outer FavouritesListener and then calls setFavouriteSelected, which leaves
 * at most one tile selected. Enabled state and edit mode are passed down to all four tiles.
 */
package eu.jaltador.android.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import eu.jaltador.android.R
import eu.jaltador.common.entity.Conf

import timber.log.Timber

class FavouriteButtonsGroup : ConstraintLayout, FavButton.OnSelectedStateChangeListener {
    private val emptyView: TextView
    private val fav1: FavButton
    private val fav1Separator: View
    private val fav2Separator: View
    private val fav3Separator: View
    private val fav2: FavButton
    private val fav3: FavButton
    private val fav4: FavButton
    /**
     * This is the outer receiver of selection changes; while it is null, clicks still toggle and
     * sync the tiles, but nothing is reported.
     */
    private var listener: FavouritesListener? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_favourite_group, this, true)
        emptyView = view.findViewById(R.id.empty_text)
        fav1 = view.findViewById(R.id.fav_button_1)
        fav1Separator = view.findViewById(R.id.view_fav_separator_1)
        fav2Separator = view.findViewById(R.id.view_fav_separator_2)
        fav3Separator = view.findViewById(R.id.view_fav_separator_3)
        fav2 = view.findViewById(R.id.fav_button_2)
        fav3 = view.findViewById(R.id.fav_button_3)
        fav4 = view.findViewById(R.id.fav_button_4)
        fav1.setOnSelectedStateChangeListener(this)
        fav2.setOnSelectedStateChangeListener(this)
        fav3.setOnSelectedStateChangeListener(this)
        fav4.setOnSelectedStateChangeListener(this)
    }

    fun getListener(): FavouritesListener? {
        return listener
    }

    fun setListener(listener: FavouritesListener?) {
        this.listener = listener
    }

    fun displayFavourites(
        confs: List<Conf>?,
        isWifi: Boolean,
        controllerPowerOn: Boolean,
    ) {
        if (confs.isNullOrEmpty()) {
            showEmptyView()
            return
        }
        hideEmptyView()
        // Sizes above four fall into else and show only the first four entries; for example, six
        // confs bind indices 0 to 3, and the last two are not displayed.
        when (confs.size) {
            1 -> showOneFavourite(confs, isWifi, controllerPowerOn)
            2 -> showTwoFavourites(confs, isWifi, controllerPowerOn)
            3 -> showThreeFavourites(confs, isWifi, controllerPowerOn)
            else -> showFourFavourites(confs, isWifi, controllerPowerOn)
        }
    }

    private fun showEmptyView() {
        Timber.d("showEmptyView")
        emptyView.visibility = VISIBLE
        fav1.visibility = INVISIBLE
        fav1Separator.visibility = INVISIBLE
        fav2Separator.visibility = INVISIBLE
        fav3Separator.visibility = INVISIBLE
        fav2.visibility = INVISIBLE
        fav3.visibility = INVISIBLE
        fav4.visibility = INVISIBLE
    }

    private fun hideEmptyView() {
        Timber.d("hideEmptyView")
        // The empty text is removed with GONE, unlike tiles, which only become INVISIBLE, so it
        // takes no space once favourites are shown.
        emptyView.visibility = GONE
    }

    private fun showOneFavourite(
        favourites: List<Conf>,
        isWifi: Boolean,
        controllerPowerOn: Boolean,
    ) {
        Timber.d("showOneFavourite")
        fav1.setValues(favourites[0], isWifi, controllerPowerOn)
        fav1.visibility = VISIBLE
        fav1Separator.visibility = INVISIBLE
        fav2Separator.visibility = INVISIBLE
        fav3Separator.visibility = INVISIBLE
        fav2.visibility = INVISIBLE
        fav3.visibility = INVISIBLE
        fav4.visibility = INVISIBLE
    }

    /**
     * In every show method there is one fewer visible separator than visible tiles: here, two
     * tiles and one separator.
     */
    private fun showTwoFavourites(
        favourites: List<Conf>,
        isWifi: Boolean,
        controllerPowerOn: Boolean,
    ) {
        Timber.d("showTwoFavourites")
        fav1.setValues(favourites[0], isWifi, controllerPowerOn)
        fav2.setValues(favourites[1], isWifi, controllerPowerOn)
        fav1.visibility = VISIBLE
        fav2.visibility = VISIBLE
        fav3.visibility = INVISIBLE
        fav4.visibility = INVISIBLE
        fav1Separator.visibility = VISIBLE
        fav2Separator.visibility = INVISIBLE
        fav3Separator.visibility = INVISIBLE
    }

    private fun showThreeFavourites(
        favourites: List<Conf>,
        isWifi: Boolean,
        controllerPowerOn: Boolean,
    ) {
        Timber.d("showThreeFavourites")
        fav1.setValues(favourites[0], isWifi, controllerPowerOn)
        fav2.setValues(favourites[1], isWifi, controllerPowerOn)
        fav3.setValues(favourites[2], isWifi, controllerPowerOn)
        fav1.visibility = VISIBLE
        fav2.visibility = VISIBLE
        fav3.visibility = VISIBLE
        fav4.visibility = INVISIBLE
        fav1Separator.visibility = VISIBLE
        fav2Separator.visibility = VISIBLE
        fav3Separator.visibility = INVISIBLE
    }

    private fun showFourFavourites(
        favourites: List<Conf>,
        isWifi: Boolean,
        controllerPowerOn: Boolean,
    ) {
        Timber.d("showFourFavourites")
        fav1.setValues(favourites[0], isWifi, controllerPowerOn)
        fav2.setValues(favourites[1], isWifi, controllerPowerOn)
        fav3.setValues(favourites[2], isWifi, controllerPowerOn)
        fav4.setValues(favourites[3], isWifi, controllerPowerOn)
        fav1.visibility = VISIBLE
        fav2.visibility = VISIBLE
        fav3.visibility = VISIBLE
        fav4.visibility = VISIBLE
        fav1Separator.visibility = VISIBLE
        fav2Separator.visibility = VISIBLE
        fav3Separator.visibility = VISIBLE
    }

    /**
     * Finds the slot for the given Conf by comparing its id with each tile's favouriteId, from
     * fav1 to fav4. The first match gets the requested state, and the other three are deselected.
     * A null Conf clears all tiles, and an id that matches no tile leaves every tile unchanged.
     */
    fun setFavouriteSelected(selectedFavourite: Conf?, selected: Boolean) {
        if (selectedFavourite == null) {
            clearSelections()
            return
        }
        val id = selectedFavourite.id
        if (id == fav1.favouriteId) {
            fav1.isSelected = selected
            fav2.isSelected = false
            fav3.isSelected = false
            fav4.isSelected = false
        } else if (id == fav2.favouriteId) {
            fav1.isSelected = false
            fav2.isSelected = selected
            fav3.isSelected = false
            fav4.isSelected = false
        } else if (id == fav3.favouriteId) {
            fav1.isSelected = false
            fav2.isSelected = false
            fav3.isSelected = selected
            fav4.isSelected = false
        } else if (id == fav4.favouriteId) {
            fav1.isSelected = false
            fav2.isSelected = false
            fav3.isSelected = false
            fav4.isSelected = selected
        }
    }

    /**
     * This is used directly and through setFavouriteSelected(null); it changes only the view state
     * and does not notify the listener.
     */
    fun clearSelections() {
        fav1.isSelected = false
        fav2.isSelected = false
        fav3.isSelected = false
        fav4.isSelected = false
    }

    /**
     * A tile's click handler calls this after the tile has toggled itself. button.conf is always
     * set here, because that handler is installed only in setValues. The listener hears about the
     * change first, and then the selection is synced, so selecting one tile deselects the other
     * three and deselecting leaves all four unselected.
     */
    override fun onSelectedStateChanged(button: FavButton, isSelected: Boolean) {
        if (isSelected) {
            if (listener != null) {
                listener!!.onFavouriteSelected(button.conf)
            }
        } else {
            if (listener != null) {
                listener!!.onFavouriteDeselected(button.conf)
            }
        }
        setFavouriteSelected(button.conf, isSelected)
    }

    /**
     * Shows or hides the remove icon on all four tiles, including hidden ones; setValues resets
     * the icon, so call this after displayFavourites.
     */
    fun makeFavouritesEditable(favouritesEditable: Boolean) {
        fav1.showDeleteButton(favouritesEditable)
        fav2.showDeleteButton(favouritesEditable)
        fav3.showDeleteButton(favouritesEditable)
        fav4.showDeleteButton(favouritesEditable)
    }

    /**
     * Passes the flag to every tile, whose own override also updates its labels; disabled tiles
     * ignore clicks in their click handler.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        fav1.isEnabled = enabled
        fav2.isEnabled = enabled
        fav3.isEnabled = enabled
        fav4.isEnabled = enabled
    }

    /**
     * The owner of this group implements this to react when the user chooses or clears a favourite
     * by clicking a tile.
     */
    interface FavouritesListener {
        fun onFavouriteSelected(conf: Conf)
        fun onFavouriteDeselected(conf: Conf)
    }

    companion object {
        const val MAX_COUNT = 4
    }
}
