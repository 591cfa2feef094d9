/*
 * Pump model whose capabilities come from firmware capability entries. For a firmware version and
 * a mode, it finds the matching ModeCapabilities and derives the fan list, temperature bounds,
 * skip values and range checks from it. When nothing matches, it falls back to the
 * DefaultPumpLists lists and the WifiPumpModel temperature limits. The Features list decides
 * low-heat and swing support, and isGeneric is set only through its setter.
 */
package eu.jaltador.android.data;

import android.text.TextUtils;

import eu.jaltador.android.util.ConfUtils;
import eu.jaltador.android.util.DefaultPumpLists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class SMSPumpModel implements GeneralPump, Serializable {

    /**
     * Returned by getSMSCode. The full constructor fills both this field and id with the same
     * value.
     */
    String SMSId;
    private String ManufacturerId;
    String ManufacturerName;
    String Model;
    String id;
    ArrayList<FirmwareCapabilities> FirmwareCapabilities;
    ArrayList<String> Features;
    private boolean isGeneric;
    public static final String MANUFACTURER_GENERIC = "Generic";
    public static final String NO_FEATURE = "";

    public SMSPumpModel() {
    }

    public SMSPumpModel(String name, String manufacturer, String id, ArrayList<FirmwareCapabilities> firmwareCapabilities, ArrayList<String> features) {
        this.Model = name;
        this.id = id;
        this.SMSId = id;
        FirmwareCapabilities = firmwareCapabilities;
        Features = features;
    }

    /**
     * Picks the first firmware entry whose version list contains the firmware exactly, then the
     * first mode entry listing the mode. If that firmware entry has no match, later firmware
     * entries are tried. Empty firmware or empty mode gives null, which sends callers to their
     * defaults.
     */
    private ModeCapabilities findModeCapability(String firmware, String modeString) {
        if (TextUtils.isEmpty(firmware) || TextUtils.isEmpty(modeString)) return null;
        for (FirmwareCapabilities fc : getFirmwareCapabilities()) {
            if (fc.getFirmwareVersions().contains(firmware)) {
                ArrayList<ModeCapabilities> mcList = fc.getModeCapabilities();
                if (mcList == null || mcList.size() == 0) continue;
                for (ModeCapabilities mc : mcList) {
                    if (ConfUtils.contains(modeString, mc.getModes())) return mc;
                }
            }
        }
        return null;
    }

    // Lite pumps are recognised by their firmware version
    public static boolean isLiteVersion(String firmware) {
        // Empty firmware is never lite. Otherwise the parsed version must equal an entry of
        // LITE_PUMP_FIRMWARES exactly.
        if (TextUtils.isEmpty(firmware)) return false;
        String version = ConfUtils.parseFirmwareVersion(firmware, firmware);
        for (String liteFirmware : LITE_PUMP_FIRMWARES) {
            if (TextUtils.equals(version, liteFirmware)) return true;
        }
        return false;
    }

    @Override
    public ArrayList<String> getFanList(String firmware, String mode) {
        ArrayList<String> fanList = new ArrayList<>();
        ArrayList<String> fanString = null;
        ModeCapabilities mc = findModeCapability(firmware, mode);
        if (mc != null) {
            for (String fan : mc.getFan()) {
                fanList.add(fan);
            }
        }
        if (fanList == null || fanList.size() == 0) {
            fanList = DefaultPumpLists.defaultFans();
        }
        fanString = new ArrayList<>();
        for (String s : fanList) {
            fanString.add(s.toUpperCase(Locale.getDefault()));
        }
        return fanString;
    }

    public ArrayList<FirmwareCapabilities> getFirmwareCapabilities() {
        return FirmwareCapabilities;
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
     * A matched entry's TempMax goes through parseOrDefault with the default maximum as fallback.
     * With no match, the default maximum is returned directly.
     */
    @Override
    public int getMaxTemp(String firmware, String mode) {
        ModeCapabilities mc = findModeCapability(firmware, mode);
        if (mc != null) {
            return ConfUtils.parseOrDefault(mc.getTempMax(), WifiPumpModel.DEFAULT_PUMP_MAX_TEMP);
        }
        return WifiPumpModel.DEFAULT_PUMP_MAX_TEMP;
    }

    @Override
    public int getMinTemp(String firmware, String mode) {
        ModeCapabilities mc = findModeCapability(firmware, mode);
        if (mc != null) {
            return ConfUtils.parseOrDefault(mc.getTempMin(), WifiPumpModel.DEFAULT_PUMP_MIN_TEMP);
        }
        return WifiPumpModel.DEFAULT_PUMP_MIN_TEMP;
    }

    /**
     * Collects modes without duplicates from the first firmware entry that contains this firmware
     * and has a non-empty mode list, then stops because of the break. For example, entries [cool,
     * heat] and [heat, dry] give cool, heat, dry. Normalization runs only on found modes, never on
     * the defaults.
     */
    @Override
    public ArrayList<String> getModeList(String firmware) {
        ArrayList<String> modeList = new ArrayList<>();
        for (FirmwareCapabilities fc : getFirmwareCapabilities()) {
            if (!fc.getFirmwareVersions().contains(firmware)) continue;
            ArrayList<ModeCapabilities> mcList = fc.getModeCapabilities();
            if (mcList == null || mcList.size() == 0) continue;
            for (ModeCapabilities mc : mcList) {
                ArrayList<String> modes = mc.getModes();
                if (modes != null && modes.size() != 0)
                    for (String s : modes) {
                        if (!ConfUtils.contains(s, modeList)) modeList.add(s);
                    }
            }
            break;
        }
        if (modeList == null || modeList.size() == 0) {
            modeList = DefaultPumpLists.defaultModes();
        } else {
            DefaultPumpLists.normalizeModes(modeList);
        }
        ArrayList<String> modeString = new ArrayList<>();
        for (String s : modeList) {
            modeString.add(s.toUpperCase(Locale.getDefault()));
        }
        // Added after upper-casing so it stays as written. Group.getModes strips it again in
        // groups with more than one member.
        if (isLowHeat()) modeString.add("LOWHEAT");
        return modeString;
    }

    public String getModel() {
        return Model;
    }


    @Override
    public String getModelId() {
        // A null id yields the text "null".
        return String.valueOf(id);
    }

    @Override
    public String getName() {
        return Model;
    }

    @Override
    public String getSMSCode() {
        return SMSId;
    }

    /**
     * Get temperature skip values.
     *
     * @param firmware firmware version of the pump
     * @param mode get values for given mode
     * @return temperature skip values or NULL if there is no such setting.
     */
    @Override
    public ArrayList<String> getTempSkipValues(String firmware, String mode) {
        ModeCapabilities mc = findModeCapability(firmware, mode);
        if (mc == null) return null;
        return mc.getTempSkip();
    }

    @Override
    public boolean isGeneric() {
        return isGeneric;
    }

    /**
     * @return if true, pump is a generic pump by a generic manufacturer, that means it's like a dummy pump.
     */
    @Override
    public boolean isGenericGeneric() {
        // The manufacturer name is compared ignoring case, so "GENERIC" also counts, but only when
        // the model is flagged generic.
        return isGeneric && !TextUtils.isEmpty(ManufacturerName) &&
                TextUtils.equals(ManufacturerName.toLowerCase(Locale.ENGLISH), MANUFACTURER_GENERIC.toLowerCase(Locale.ENGLISH));
    }

    @Override
    public boolean isLowHeat() {
        return (Features != null && ConfUtils.contains("lowheat", Features));
    }

    @Override
    public boolean isSmsPump() {
        return true;
    }

    @Override
    public boolean isSwingSupported() {
        return (Features != null && ConfUtils.contains("swing", Features));
    }

    /**
     * With no matching mode entry, any temperature passes. Bounds are inclusive, and the value is
     * turned into text with String.valueOf before the skip lookup, so 22 becomes "22.0" and 22.5
     * becomes "22.5".
     */
    @Override
    public boolean isTempInRange(String firmware, String mode, double tempValue) {
        ModeCapabilities mc = findModeCapability(firmware, mode);
        if (mc != null) {
            int minTemp = ConfUtils.parseOrDefault(mc.getTempMin(), WifiPumpModel.DEFAULT_PUMP_MIN_TEMP);
            int maxTemp = ConfUtils.parseOrDefault(mc.getTempMax(), WifiPumpModel.DEFAULT_PUMP_MAX_TEMP);
            if (tempValue < minTemp || tempValue > maxTemp) return false;
            if (mc.getTempSkip() != null && ConfUtils.contains(String.valueOf(tempValue), mc.getTempSkip())) return false;
            return true;
        }
        return true;
    }

    /**
     * Ignores firmware and scans every firmware entry in order, skipping null entries. The first
     * mode entry listing the mode decides the result.
     */
    @Override
    public boolean modeHasSwing(String mode) {
        if (FirmwareCapabilities == null) {
            return false;
        }
        for (FirmwareCapabilities firmwareCapabilities : FirmwareCapabilities) {
            if (firmwareCapabilities != null) {
                for (ModeCapabilities modeCapabilities : firmwareCapabilities.getModeCapabilities()) {
                    if (ConfUtils.contains(mode, modeCapabilities.getModes())) {
                        return modeCapabilities.isSwing();
                    }
                }
            }
        }
        return false;
    }

    public void setFirmwareCapabilities(ArrayList<FirmwareCapabilities> firmwareCapabilities) {
        FirmwareCapabilities = firmwareCapabilities;
    }

    public void setIsGeneric(boolean isGeneric) {
        this.isGeneric = isGeneric;
    }

    @Override
    public void setManufacturerId(String manufacturer) {
        this.ManufacturerId = manufacturer;

    }

    @Override
    public void setManufacturerName(String manufacturerName) {
        this.ManufacturerName = manufacturerName;
    }

    public void setModel(String model) {
        Model = model;
    }

    /**
     * Sets only id; SMSId keeps its value, and setSMSCode is the only setter that changes it.
     */
    @Override
    public void setModelId(String id) {
        this.id = id;
    }

    /**
     * Same field as setModel, so getName and getModel always agree.
     */
    @Override
    public void setName(String name) {
        this.Model = name;
    }

    @Override
    public void setSMSCode(String SMSCode) {
        this.SMSId = SMSCode;
    }

    @Override
    public String toString() {
        return Model;
    }
}
