/*
 * Holds a configuration payload that Gson maps to and from JSON, taking each field's key from its
 * @SerializedName annotation rather than from the Kotlin property name.
 */
package eu.jaltador.common.entity

import com.google.gson.annotations.SerializedName

/**
 * Every value except features is a String, so thresholds, corrections and flags arrive unparsed
 * and callers must convert them. Two keys are spelled "Electrity" while their properties say
 * Electricity, so the JSON mapping follows the annotation text.
 */
data class ConfigurationResponse(
    @SerializedName("Features") val features: List<String>,
    @SerializedName("ManufacturerId") val manufacturerId: String,
    @SerializedName("ModelId") val modelId: String,
    @SerializedName("AlarmLowTemp") val alarmLowTemp: String,
    @SerializedName("AlarmHighTemp") val alarmHighTemp: String,
    @SerializedName("AlarmPower") val alarmPower: String,
    @SerializedName("AlarmService") val alarmService: String,
    @SerializedName("AlarmLowHumidity") val alarmLowHumidity: String,
    @SerializedName("AlarmHighHumidity") val alarmHighHumidity: String,
    @SerializedName("AlarmConnection") val alarmConnection: String,
    @SerializedName("TempCorrection") val tempCorrection: String,
    @SerializedName("RemoteAutodetected") val remoteAutodetected: String,
    @SerializedName("ElectricityMarket") val electricityMarket: String,
    @SerializedName("AlarmHighElectrityPrice") val alarmHighElectricityPrice: String,
    @SerializedName("AlarmLowElectrityPrice") val alarmLowElectricityPrice: String
)
