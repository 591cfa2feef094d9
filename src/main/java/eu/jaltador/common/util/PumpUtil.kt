/*
 * Converts server manufacturer records into WifiPump and SMSPump lists, with one pump per
 * manufacturer. Each pump's models list starts with a generic "all types" model built from the
 * manufacturer's data, followed by the server's models. The server model objects are reused rather
 * than copied, and they are changed to carry the manufacturer's name, and for Wi-Fi its id as
 * well.
 */
package eu.jaltador.common.util

import android.content.Context
import eu.jaltador.common.R
import eu.jaltador.common.entity.ManufacturerPump
import eu.jaltador.common.entity.sms.SMSPump
import eu.jaltador.common.entity.sms.SMSPumpModel
import eu.jaltador.common.entity.wifi.WifiManufacturerPump
import eu.jaltador.common.entity.wifi.WifiPump
import eu.jaltador.common.entity.wifi.WifiPumpModel
import kotlin.jvm.JvmStatic

object PumpUtil {
    @JvmStatic
    fun parsePumps(context: Context, pumps: List<WifiManufacturerPump>?): List<WifiPump> {
        val wifiPumps: MutableList<WifiPump> = ArrayList()
        if (pumps == null || pumps.isEmpty()) return wifiPumps
        for (manufacturerPump in pumps) {
            val wifiPump = WifiPump()
            wifiPump.manufacturer = manufacturerPump.manufacturer
            wifiPump.manufacturerId = manufacturerPump.manufacturerId
            wifiPump.modeCapabilities = manufacturerPump.modeCapabilities
            val allTypesModel = WifiPumpModel()
            allTypesModel.name = context.getString(R.string.text_all_types)
            allTypesModel.manufacturerName = manufacturerPump.manufacturer
            allTypesModel.manufacturerId = manufacturerPump.manufacturerId
            allTypesModel.modeCapabilities = manufacturerPump.modeCapabilities
            allTypesModel.features = manufacturerPump.features
            allTypesModel.setIsGeneric(true)
            // The generic Wi-Fi model always carries modelId "0".
            allTypesModel.modelId = "0"
            val models: ArrayList<WifiPumpModel> = java.util.ArrayList()
            val manufacturerPumpModels = manufacturerPump.models
            if (manufacturerPumpModels != null) {
                for (model in manufacturerPumpModels) {
                    model.manufacturerName = manufacturerPump.manufacturer
                    model.manufacturerId = manufacturerPump.manufacturerId
                }
                models.addAll(manufacturerPumpModels)
            }
            // Sorting runs before the generic model is inserted, so that model stays at index 0
            // whatever its localized name.
            CommonCommandableUtils.sortModelsByName(context, models)
            models.add(0, allTypesModel)
            wifiPump.models = models
            wifiPumps.add(wifiPump)
        }
        // The cast holds because wifiPumps was created as an ArrayList. Manufacturers are sorted
        // only after all of them are built.
        CommonCommandableUtils.sortWifiPumpsByName(wifiPumps as ArrayList<WifiPump>)

        return wifiPumps
    }

    @JvmStatic
    fun parseSmsPumps(context: Context, smsPumps: List<ManufacturerPump>): List<SMSPump> {
        val parsedSmsPumps: MutableList<SMSPump> = ArrayList()
        for (manufacturerPump in smsPumps) {
            val smsPump = SMSPump()
            smsPump.name = manufacturerPump.manufacturer
            smsPump.id = manufacturerPump.id
            smsPump.firmwareCapabilities = manufacturerPump.firmwareCapabilities
            val allTypesModel = SMSPumpModel()
            // The generic model uses the manufacturer id as both modelId and smsCode.
            allTypesModel.modelId = manufacturerPump.id
            allTypesModel.smsCode = manufacturerPump.id
            allTypesModel.firmwareCapabilities = manufacturerPump.firmwareCapabilities
            allTypesModel.manufacturerName = manufacturerPump.manufacturer
            allTypesModel.model = context.getString(R.string.text_all_types)
            allTypesModel.setIsGeneric(true)
            val models: java.util.ArrayList<SMSPumpModel> = java.util.ArrayList()
            models.add(allTypesModel)
            val manufacturePumpModels = manufacturerPump.models
            if (manufacturePumpModels != null) {
                for (model in manufacturePumpModels) {
                    model.manufacturerName = manufacturerPump.manufacturer
                    // Server models take their smsCode as modelId, the same way the generic
                    // model's modelId equals its smsCode.
                    model.modelId = model.smsCode
                }
                models.addAll(manufacturePumpModels)
            }
            val firmwareCapabilitiesList = manufacturerPump.firmwareCapabilities
            if (firmwareCapabilitiesList != null) {
                // Each pass overwrites features, so the generic model keeps the features of the
                // last capabilities entry. A null or empty list leaves its features untouched.
                for (capabilities in firmwareCapabilitiesList) {
                    allTypesModel.features = capabilities.features
                }
            }
            smsPump.models = models
            parsedSmsPumps.add(smsPump)
        }

        return parsedSmsPumps
    }
}
