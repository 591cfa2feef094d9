/*
 * Holds configuration values for a JSON object. Gson's SerializedName annotations map each
 * camelCase property to its capitalized JSON key.
 */
package eu.jaltador.api.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every field is a non-null String, the alarm thresholds included, so values reach JSON exactly as
 * the caller formats them.
 */
data class SetConfigurationParams(
    @SerializedName("ManufacturerId") val manufacturerId: String,
    @SerializedName("ModelId") val modelId: String,
    @SerializedName("AlarmLowTemp") val alarmLowTemp: String,
    @SerializedName("AlarmHighTemp") val alarmHighTemp: String,
    @SerializedName("AlarmLowHumidity") val alarmLowHumidity: String,
    @SerializedName("AlarmHighHumidity") val alarmHighHumidity: String,
    @SerializedName("AlarmService") val alarmService: String,
    @SerializedName("AlarmConnection") val alarmConnection: String,
    @SerializedName("TempCorrection") val tempCorrection: String
)
