/*
 * Describes one pump model and answers per-mode questions from its ModeCapabilities entries:
 * temperature limits, skipped temperatures, fan speeds, swing and the list of modes. Most lookups
 * take the first entry whose modes contain the given mode, matched through
 * CommonUtils.containsStringIgnoreCase; getFanList and getModeList instead gather from several
 * entries. When nothing matches, the methods fall back to the default limits 16 and 30, the
 * I18NUtil default lists, false or null. Model-wide features such as low heat and swing are read
 * from the Features strings.
 */
package eu.jaltador.common.entity.wifi;

import android.text.TextUtils;

import eu.jaltador.common.entity.GeneralPump;
import eu.jaltador.common.entity.ModeCapabilities;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.common.util.I18NUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class WifiPumpModel implements Serializable, GeneralPump {

    public final static String MODEL_ID_ALL_TYPES = "0";

    public static final String MANUFACTURER_GENERIC = "Generic";
    public static final String GENERIC_PUMP_NAME = MANUFACTURER_GENERIC;

    public static final String NO_FEATURE = "";
    /**
     * These defaults are static but not final, so reassigning them changes the fallback limits for
     * every model.
     */
    public static int DEFAULT_PUMP_MAX_TEMP = 30;
    public static int DEFAULT_PUMP_MIN_TEMP = 16;

    private final static String standardModes[] = {
            "HEAT",
            "DRY",
            "AUTO",
            "COOL"
    };

    /**
     * Daikin types which support lowheat, but their firmware needs to be upgraded first;
     * lowheat will be available for these types only if their firmware was upgraded to 1.11 or higher
     */
    public static final String[] CODES_DAIKIN_WITH_LOWTEMP_SUPPORT_AFTER_FW_1_11 = new String[]{"95C", "95C1", "95C2"};

    public String Model;
    public String ModelId;
    ArrayList<String> Features;
    String ManufacturerName;
    private String ManufacturerId;
    ArrayList<ModeCapabilities> ModeCapabilities;
    private ArrayList<String> SyncParameters;
    private boolean isGeneric;

    /**
     * ManufacturerId and the generic flag are not set here; they stay null and false until their
     * setters are called.
     */
    public WifiPumpModel(String model, String modelId, ArrayList<String> features, String manufacturerName, ArrayList<ModeCapabilities> modeCapabilities, ArrayList<String> syncParameters) {
        this.Model = model;
        this.ModelId = modelId;
        this.Features = features;
        this.ManufacturerName = manufacturerName;
        this.ModeCapabilities = modeCapabilities;
        this.SyncParameters = syncParameters;
    }

    public WifiPumpModel() {
    }

    @Override
    public String getManufacturerId() {
        return ManufacturerId;
    }

    @Override
    public void setManufacturerId(String manufacturerId) {
        this.ManufacturerId = manufacturerId;
    }

    @Override
    public String getModelId() {
        return ModelId;
    }

    @Override
    public void setModelId(String modelId) {
        this.ModelId = modelId;
    }

    @Override
    public String getName() {
        return Model;
    }

    @Override
    public void setName(String name) {
        this.Model = name;
    }

    /**
     * Only the first matching entry counts, even if a later one also lists the mode. Its TempMax
     * is parsed by parseIntSafe with 30 as the default: for mode "cool" and an entry with TempMax
     * "32" the result is 32, and with no matching entry it is 30.
     */
    @Override
    public int getMaxTemp(String firmwareVersion, String mode) {
        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapabilities : ModeCapabilities) {
                if (CommonUtils.containsStringIgnoreCase(mode, modeCapabilities.getModes())) {
                    return CommonUtils.parseIntSafe(modeCapabilities.getTempMax(), DEFAULT_PUMP_MAX_TEMP);
                }
            }
        }
        return DEFAULT_PUMP_MAX_TEMP;
    }

    /**
     * Mirrors getMaxTemp, using TempMin and the default 16.
     */
    @Override
    public int getMinTemp(String firmwareVersion, String mode) {
        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapabilities : ModeCapabilities) {
                if (CommonUtils.containsStringIgnoreCase(mode, modeCapabilities.getModes())) {
                    return CommonUtils.parseIntSafe(modeCapabilities.getTempMin(), DEFAULT_PUMP_MIN_TEMP);
                }
            }
        }
        return DEFAULT_PUMP_MIN_TEMP;
    }

    /**
     * Returns null, not an empty list, when no entry lists the mode.
     */
    @Override
    public ArrayList<String> getTempSkipValues(String firmwareVersion, String mode) {
        ModeCapabilities curMode = findModeCapability(mode);
        if (curMode != null) {
            return curMode.getTempSkip();
        }
        return null;
    }

    /**
     * getMaxTemp, getMinTemp, getFanList and modeHasSwing repeat this matching test inline, so a
     * change to how modes match must be made there too.
     */
    private ModeCapabilities findModeCapability(String mode) {
        if (getModeCapabilities() == null) {
            return null;
        }
        for (ModeCapabilities modeCapabilities : getModeCapabilities()) {
            if (CommonUtils.containsStringIgnoreCase(mode, modeCapabilities.getModes())) {
                return modeCapabilities;
            }
        }
        return null;
    }

    /**
     * A mode with no entry places no limits and yields true. Bounds are inclusive: with TempMin
     * "18" and TempMax "30", 18 and 30 pass, 17.5 and 30.5 fail, and a value inside the range
     * still fails when isTempSkipped reports it in TempSkip.
     */
    @Override
    public boolean isTempInRange(String firmwareVersion, String mode, double temp) {
        ModeCapabilities curMode = findModeCapability(mode);
        boolean res = true;
        if (curMode != null) {
            int minTemp = CommonUtils.parseIntSafe(curMode.getTempMin(), DEFAULT_PUMP_MIN_TEMP);
            int maxTemp = CommonUtils.parseIntSafe(curMode.getTempMax(), DEFAULT_PUMP_MAX_TEMP);
            if (temp < minTemp || temp > maxTemp || (curMode.getTempSkip() != null && CommonUtils.isTempSkipped(temp, curMode.getTempSkip()))) {
                res = false;
            }
        }

        return res;
    }

    @Override
    public boolean isLowHeat() {
        return CommonUtils.containsStringIgnoreCase("lowheat", this.Features);
    }

    /**
     * Concatenates the modes of every entry in list order without removing duplicates; only when
     * that result is empty are the default raw modes returned.
     */
    @Override
    public ArrayList<String> getModeList(String firmwareVersion) {
        ArrayList<String> modes = new ArrayList<>();
        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapabilities : ModeCapabilities) {
                modes.addAll(modeCapabilities.getModes());
            }
        }
        if (modes.size() != 0) {
            return modes;
        } else {
            return I18NUtil.getDefaultRawModes();
        }
    }

    /**
     * Unlike the temperature lookups, fan speeds are gathered from every entry that lists the
     * mode, so two matching entries add both their fan lists.
     */
    @Override
    public ArrayList<String> getFanList(String firmwareVersion, String mode) {
        ArrayList<String> fans = new ArrayList<String>();
        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapabilities : ModeCapabilities) {
                if (CommonUtils.containsStringIgnoreCase(mode, modeCapabilities.getModes())) {
                    fans.addAll(modeCapabilities.getFan());
                }
            }
        }
        if (fans.size() != 0) {
            return fans;
        } else {
            return I18NUtil.getDefaultRawFans();
        }
    }

    @Override
    public String getManufacturerName() {
        return ManufacturerName;
    }

    @Override
    public void setManufacturerName(String manufacturerName) {
        ManufacturerName = manufacturerName;
    }

    public void setIsGeneric(boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    public ArrayList<ModeCapabilities> getModeCapabilities() {
        return ModeCapabilities;
    }

    public void setModeCapabilities(ArrayList<ModeCapabilities> modeCapabilities) {
        ModeCapabilities = modeCapabilities;
    }

    public ArrayList<String> getFeatures() {
        return Features;
    }

    public void setFeatures(ArrayList<String> features) {
        Features = features;
    }

    /**
     * This model type answers fixed values for the SMS members: it is not an SMS pump, it has no
     * SMS code, and setSMSCode discards its argument.
     */
    @Override
    public boolean isSmsPump() {
        return false;
    }

    @Override
    public boolean isGeneric() {
        return isGeneric;
    }

    /**
     * True only for a model flagged generic whose manufacturer name equals "Generic" in any case,
     * such as "GENERIC"; a null or empty name gives false. Lowercasing with Locale.ENGLISH keeps
     * the comparison independent of the device locale.
     */
    @Override
    public boolean isGenericGeneric() {
        return isGeneric
                && !TextUtils.isEmpty(ManufacturerName)
                && TextUtils.equals(
                ManufacturerName.toLowerCase(Locale.ENGLISH),
                WifiPumpModel.MANUFACTURER_GENERIC.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Reads the swing flag of the first entry listing the mode; this is per mode, while
     * isSwingSupported checks the model-wide "swing" feature.
     */
    @Override
    public boolean modeHasSwing(String mode) {
        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapabilities : ModeCapabilities) {
                if (CommonUtils.containsStringIgnoreCase(mode, modeCapabilities.getModes())) {
                    return modeCapabilities.isSwing();
                }
            }
        }
        return false;
    }

    @Override
    public String getSMSCode() {
        return null;
    }

    @Override
    public void setSMSCode(String code) {
    }

    @Override
    public boolean isSwingSupported() {
        return CommonUtils.containsStringIgnoreCase("swing", this.Features);
    }

    public ArrayList<String> getSyncParameters() {
        return SyncParameters;
    }

    public void setSyncParameters(ArrayList<String> syncParameters) {
        SyncParameters = syncParameters;
    }

    @Override
    public String toString() {
        return Model;
    }

}
