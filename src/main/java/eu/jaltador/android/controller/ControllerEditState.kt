package eu.jaltador.android.controller

import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf

import java.io.Serializable

/**
 * Controller edit Presenter state.
 */
data class ControllerEditState(val commandable: Commandable?,
                               val conf: Conf?,
                               val selectedFavConf: Conf?,
                               val favouriteConfigurations: ArrayList<Conf>,
                               val tempConf: Conf?,
                               val powerOn: Boolean,
                               val favouritesEditable: Boolean) : Serializable
