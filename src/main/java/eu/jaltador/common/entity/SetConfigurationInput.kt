/*
 * Holds device configuration values, all as strings, that Gson maps to and from JSON under the
 * capitalized keys given by each SerializedName.
 */
package eu.jaltador.common.entity

import com.google.gson.annotations.SerializedName

/**
 * The manufacturer through power fields are nullable, while the three electricity fields are
 * declared non-null; Gson fills fields by reflection, so a missing JSON key can still leave them
 * null at runtime.
 */
data class SetConfigurationInput(
    @SerializedName("ManufacturerId") val manufacturerId: String?,
    @SerializedName("ModelId") val modelId: String?,
    @SerializedName("AlarmLowTemp") val alarmLowTemp: String?,
    @SerializedName("AlarmHighTemp") val alarmHighTemp: String?,
    @SerializedName("AlarmLowHumidity") val alarmLowHumidity: String?,
    @SerializedName("AlarmHighHumidity") val alarmHighHumidity: String?,
    @SerializedName("AlarmService") val alarmService: String?,
    @SerializedName("AlarmConnection") val alarmConnection: String?,
    @SerializedName("TempCorrection") val tempCorrection: String?,
    @SerializedName("AlarmPower") val alarmPower: String?,
    @SerializedName("ElectricityMarket") val electricityMarket: String,
    @SerializedName("AlarmHighElectrityPrice") val alarmHighElectrityPrice: String,
    @SerializedName("AlarmLowElectrityPrice") val alarmLowElectrityPrice: String
) : BaseInput() {
    companion object {
        /**
         * Java serialization compares this id to detect incompatible class versions; const in a
         * companion object compiles to a static field.
         */
        private const val serialVersionUID = -4765912694475882911L
    }
}
