/*
 * An empty model for the add-controller screen that holds no data.
 */
package eu.jaltador.android.pairing.add

import mobi.evraren.mvp.MvpModel

class AddControllerModel : MvpModel<AddControllerPresenter>(), AddControllerContract.Model
