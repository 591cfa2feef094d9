/*
 * Saved selection of the dialog, restored into the presenter on subscribe.
 */
package eu.jaltador.android.ui.dialog.electricity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ElectricityOptInState(val selectedRegion: String?) : Parcelable
