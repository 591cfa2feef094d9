/*
 * Describes one Wi-Fi pump model and answers, per operating mode, which fan speeds, modes,
 * temperature limits, skipped temperatures and swing it supports. Each lookup walks the
 * ModeCapabilities list and tests the mode with ConfUtils.contains; when nothing matches, fan and
 * mode lists fall back to DefaultPumpLists and limits to the DEFAULT_PUMP values. The modelId
 * arguments are not read. Feature strings lowheat and swing give model-wide flags, and the model
 * never counts as an SMS pump.
 */
package eu.jaltador.android.data;

import android.text.TextUtils;

import eu.jaltador.android.util.ConfUtils;
import eu.jaltador.android.util.DefaultPumpLists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class WifiPumpModel implements GeneralPump, Serializable
{

    public static final String MANUFACTURER_GENERIC = "Generic";
    public static final String MODEL_ID_ALL_TYPES = "0";
    public static final String NO_FEATURE = "";
    public static final String GENERIC_PUMP_NAME = "Generic";

    public static final String[] CODES_DAIKIN_WITH_LOWTEMP_SUPPORT_AFTER_FW_1_11 = {
            "95C", "95C1", "95C2"}; // wifi module codes now with lowheat support
    private static final String[] standardModes = {"HEAT", "DRY", "AUTO", "COOL"};
    /**
     * Fallback limits in Celsius, used when no capability names the mode and passed as the default
     * to ConfUtils.parseInt; they are not final, so a change to them applies to every model.
     */
    public static int DEFAULT_PUMP_MAX_TEMP = 30;
    public static int DEFAULT_PUMP_MIN_TEMP = 16;


    public String Model;

    public String ModelId;

    ArrayList<String> Features;

    String ManufacturerName;

    ArrayList<ModeCapabilities> ModeCapabilities;

    private String ManufacturerId;

    /**
     * Set only through setIsGeneric, so it starts false under both constructors.
     */
    private boolean isGeneric;

    public WifiPumpModel() {

    }

    public WifiPumpModel(String name, String modelId, ArrayList<String> features, String manufacturerName, ArrayList<ModeCapabilities> modeCapabilities) {
        this.Model=name;
        this.ModelId=modelId;
        this.Features=features;
        this.ManufacturerName=manufacturerName;
        this.ModeCapabilities=modeCapabilities;
    }

    /**
     * Returns the first capability whose modes contain the given mode, or null when there is no
     * match or no list; getTempSkipValues and isTempInRange rely on it.
     */
    private ModeCapabilities findModeCapability(String mode) {
        if (getModeCapabilities() == null) {
            return null;
        }
        for (ModeCapabilities modeCapability : getModeCapabilities()) {
            if (ConfUtils.contains(mode, modeCapability.getModes())) {
                return modeCapability;
            }
        }
        return null;
    }

    @Override
    public ArrayList<String> getFanList(String modelId, String mode) {
        ArrayList<String> result = new ArrayList<String>();

        if (this.ModeCapabilities!=null) {
            // Unlike the limit lookups, this merges the fans of every capability that lists the
            // mode and keeps duplicates, so fans [low, auto] and [auto, high] yield [low, auto,
            // auto, high].
            for (ModeCapabilities modeCapability : ModeCapabilities) {
                if (ConfUtils.contains(mode, modeCapability.getModes())) {
                    result.addAll(modeCapability.getFan());
                }
            }

        }
        // An empty result, from no list, no match or no fans, falls back to the default fan list.
        if (result.size()==0) {
            result = DefaultPumpLists.getFans();
        }
        return result;
    }

    public ArrayList<String> getFeatures() {
        return Features;
    }


    @Override
    public String getManufacturerId() {
        return ManufacturerId;
    }

    @Override
    public String getManufacturerName() {
        return ManufacturerName;
    }


    /**
     * get top temperature in Celsius
     */
    @Override
    public int getMaxTemp(String modelId, String mode) {

        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapability : ModeCapabilities) {
                // Only the first capability naming the mode counts: with {HEAT, AUTO: max 30}
                // before {HEAT: max 32}, HEAT gives 30.
                if (ConfUtils.contains(mode, modeCapability.getModes())) {
                    return ConfUtils.parseInt(modeCapability.getTempMax(), DEFAULT_PUMP_MAX_TEMP);
                }
            }
        }

        return DEFAULT_PUMP_MAX_TEMP;
    }

    /**
     * get bottom temperature in Celsius
     */
    @Override
    public int getMinTemp(String modelId, String mode) {

        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapability : ModeCapabilities) {
                if (ConfUtils.contains(mode, modeCapability.getModes())) {
                    return ConfUtils.parseInt(modeCapability.getTempMin(), DEFAULT_PUMP_MIN_TEMP);
                }
            }
        }

        return DEFAULT_PUMP_MIN_TEMP;
    }

    public ArrayList<ModeCapabilities> getModeCapabilities() {
        return ModeCapabilities;
    }

    @Override
    public ArrayList<String> getModeList(String modelId) {
        ArrayList<String> result = new ArrayList<String>();
        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapability : ModeCapabilities) {
                // The modes of all capabilities are joined in order, with repeats kept.
                result.addAll(modeCapability.getModes());
            }
        }
        if (result.size() == 0) {
            result = DefaultPumpLists.getModes();
        }
        return result;
    }

    @Override
    public String getModelId() {
        return ModelId;
    }

    @Override
    public String getName() {
        return Model;
    }

    @Override
    public String getSMSCode() {
        // Wi-Fi pumps have no SMS code
        return null;
    }

    @Override
    public ArrayList<String> getTempSkipValues(String modelId, String mode) {
        ModeCapabilities modeCapability = findModeCapability(mode);
        // Null when no capability names the mode; otherwise the capability's own list, as held.
        if (modeCapability != null) {
            return modeCapability.getTempSkip();
        }
        return null;
    }

    @Override
    public boolean isGeneric() {
        return isGeneric;
    }

    @Override
    public boolean isGenericGeneric() {
        // True only when the generic flag is set and the manufacturer name equals Generic ignoring
        // case under English rules, so GENERIC also matches; a null or empty name gives false.
        return isGeneric && !TextUtils.isEmpty(ManufacturerName) && TextUtils.equals(ManufacturerName.toLowerCase(Locale.ENGLISH), MANUFACTURER_GENERIC.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public boolean isLowHeat() {
        return Features != null && ConfUtils.contains("lowheat", Features);
    }

    @Override
    public boolean isSmsPump() {
        return false;
    }

    @Override
    public boolean isSwingSupported() {
        return Features != null && ConfUtils.contains("swing", Features);
    }

    @Override
    public boolean isTempInRange(String modelId, String mode, double temp) {
        ModeCapabilities modeCapability = findModeCapability(mode);
        // When no capability names the mode, nothing is checked and true is returned.
        if (modeCapability != null) {
            int low = ConfUtils.parseInt(modeCapability.getTempMin(), DEFAULT_PUMP_MIN_TEMP);
            int high = ConfUtils.parseInt(modeCapability.getTempMax(), DEFAULT_PUMP_MAX_TEMP);
            // && binds tighter than ||, so the skip list is checked only when it exists. The skip
            // test uses String.valueOf(temp), so 21.5 is matched as "21.5" and 22 as "22.0"; with
            // min 16 and max 30, both 15.5 and 30.5 give false.
            if (temp < low || temp > high || modeCapability.getTempSkip() != null && ConfUtils.contains(String.valueOf(temp), modeCapability.getTempSkip())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean modeHasSwing(String mode) {
        if (ModeCapabilities != null) {
            for (ModeCapabilities modeCapability : ModeCapabilities) {
                if (ConfUtils.contains(mode, modeCapability.getModes())) {
                    // Swing comes from the first capability naming the mode; with no list or no
                    // match the answer is false.
                    return modeCapability.isSwing();
                }
            }
        }
        return false;
    }

    public void setFeatures(ArrayList<String> features) {
        Features = features;
    }

    public void setIsGeneric(boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    @Override
    public void setManufacturerId(String manufacturerId) {
        ManufacturerId = manufacturerId;
    }

    @Override
    public void setManufacturerName(String manufacturerName) {
        ManufacturerName = manufacturerName;
    }

    public void setModeCapabilities(ArrayList<ModeCapabilities> modeCapabilities) {
        ModeCapabilities = modeCapabilities;
    }

    @Override
    public void setModelId(String modelId) {
        ModelId = modelId;
    }

    @Override
    public void setName(String name) {
        Model = name;
    }

    @Override
    public void setSMSCode(String SMSCode) {

    }

    @Override
    public String toString() {
        return Model;
    }
}
