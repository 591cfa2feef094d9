/*
 * A custom view that shows one saved favourite configuration as a selectable tile. setValues binds
 * a Conf, fills the temperature and the mode/fan-speed labels, and installs a click handler that
 * toggles the selected state and reports it to the registered listener. The containing view sets
 * the enabled state and the visibility of the remove icon separately.
 */
package eu.jaltador.android.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import eu.jaltador.android.R
import eu.jaltador.android.util.UnitConverter
import eu.jaltador.android.util.Util
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.util.CommonCommandableUtils
import eu.jaltador.common.util.I18NUtil

class FavButton : ConstraintLayout {

    /**
     * Only setValues assigns this; reading it earlier throws, which is why favouriteId checks
     * isInitialized.
     */
    lateinit var conf: Conf

    // -1 while no favourite has been bound to this button
    val favouriteId: Long
        get() = if (this::conf.isInitialized) {
            conf.id
        } else {
            -1
        }
    private val temp: TextView
    private val mode: TextView
    private val removeImage: ImageView
    private var listener: OnSelectedStateChangeListener? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
        // The item layout is inflated into this view itself, with attachToRoot set to true, so the
        // child lookups below search the inflated content.
        val view = LayoutInflater.from(context).inflate(R.layout.favourite_item_layout, this, true)
        this.setBackgroundResource(R.drawable.selectable_favourite_item_background)
        this.isClickable = true
        this.isFocusable = true
        temp = view.findViewById(R.id.text_favourite_temp)
        mode = view.findViewById(R.id.text_favourite_mode)
        removeImage = view.findViewById(R.id.iv_fav_remove)
    }

    fun setValues(conf: Conf, isWifi: Boolean, controllerPowerOn: Boolean) {
        this.conf = conf
        temp.text = UnitConverter.getDisplayFavTempComboString(context, conf.targetTemp.toString())
        mode.text = resources.getString(R.string.text_favourite_mode_and_fan_speed,
            Util.limitLength(I18NUtil.getMode(context, conf.mode, true),
                4,
                context.getString(R.string.text_ellipsize_mark)),
            Util.limitLength(I18NUtil.getFanSpeed(context, conf.fanSpeed),
                4,
                context.getString(R.string.text_ellipsize_mark))).uppercase()
        // Here the labels' enabled state follows the controller power flag, independently of this
        // view's own enabled state; a later setEnabled call overwrites both.
        temp.isEnabled = controllerPowerOn
        mode.isEnabled = controllerPowerOn
        // Every rebind hides the remove icon, so showDeleteButton must be called again after
        // setValues to keep the icon visible in edit mode.
        removeImage.visibility = INVISIBLE
        // When the mode counts as low heat and the connection is not Wi-Fi, the low label alone
        // replaces the combined mode and fan text.
        if (CommonCommandableUtils.isInLowHeatMode(conf.mode) && !isWifi) {
            mode.text = resources.getString(R.string.text_low).uppercase()
        }
        setOnClickListener {
            if (!isEnabled) {
                return@setOnClickListener
            }
            // The tile toggles itself first, then clears the pressed state and reports the new
            // value; the listener may change the selection again afterwards.
            isSelected = !isSelected
            isPressed = false
            if (listener != null) {
                listener!!.onSelectedStateChanged(this@FavButton, isSelected)
            }
        }
    }

    fun setOnSelectedStateChangeListener(listener: OnSelectedStateChangeListener) {
        this.listener = listener
    }

    override fun setEnabled(isEnabled: Boolean) {
        super.setEnabled(isEnabled)
        temp.isEnabled = isEnabled
        mode.isEnabled = isEnabled
    }

    fun showDeleteButton(favouritesEditable: Boolean) {
        removeImage.visibility = if (favouritesEditable) VISIBLE else INVISIBLE
    }

    interface OnSelectedStateChangeListener {
        fun onSelectedStateChanged(button: FavButton, isSelected: Boolean)
    }

    val type: Int
        get() = TYPE_FAVOURITE

    companion object {
        const val TYPE_FAVOURITE = 1
    }
}
