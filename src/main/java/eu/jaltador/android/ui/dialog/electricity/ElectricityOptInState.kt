package eu.jaltador.android.ui.dialog.electricity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ElectricityOptInState(val selectedRegion: String?) : Parcelable
