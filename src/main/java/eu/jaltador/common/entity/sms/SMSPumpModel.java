/*
 * Describes one pump model and answers the GeneralPump queries about it: temperature limits,
 * skipped temperatures, selectable modes and fan speeds. Most capability queries go through
 * findModeCapability, which takes the first FirmwareCapabilities entry listing the firmware
 * version and, inside it, the first ModeCapabilities whose modes contain the working mode. When
 * nothing matches, temperatures fall back to the WifiPumpModel defaults and mode and fan lists
 * fall back to the I18NUtil defaults. Feature flags such as swing and low heat are read from the
 * Features string list.
 */
package eu.jaltador.common.entity.sms;

import android.text.TextUtils;

import eu.jaltador.common.entity.FirmwareCapabilities;
import eu.jaltador.common.entity.GeneralPump;
import eu.jaltador.common.entity.ModeCapabilities;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.common.util.I18NUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Direct object model of the sending JSON from the server part. For sending the data over the wire
 * from the server, see {@link SMSPump} with which this model is joined.
 */
public class SMSPumpModel implements Serializable, GeneralPump {

  public static final String NO_FEATURE = "";
  /**
   * Compared case-insensitively against ManufacturerName in isGenericGeneric.
   */
  public static final String MANUFACTURER_GENERIC = "Generic";

  private String Model;
  private String id;
  private String SMSId;
  private ArrayList<FirmwareCapabilities> FirmwareCapabilities;
  private ArrayList<String> Features;
  private String ManufacturerName;
  private String ManufacturerId;
  private boolean isGeneric;

  public SMSPumpModel() {
  }

  public SMSPumpModel(String model, String manufacturerName, String id,
      ArrayList<FirmwareCapabilities> firmwareCapabilities, ArrayList<String> features) {
    Model = model;
    ManufacturerName = manufacturerName;
    this.id = id;
    // id and SMSId start out equal, but setModelId and setSMSCode change them independently
    // afterwards.
    SMSId = id;
    FirmwareCapabilities = firmwareCapabilities;
    Features = features;
  }

  @Override
  public boolean isGeneric() {
    return isGeneric;
  }

  @Override
  public boolean isGenericGeneric() {
    return isGeneric && !TextUtils.isEmpty(ManufacturerName) &&

        TextUtils.equals(ManufacturerName.toLowerCase(Locale.ENGLISH),
            MANUFACTURER_GENERIC.toLowerCase(Locale.ENGLISH));
  }

  @Override
  public boolean modeHasSwing(String workingMode) {
    // Unlike findModeCapability, this ignores firmware version. It returns the swing flag of the
    // first mode capability, across all firmware entries, whose modes contain workingMode. It
    // skips null entries and returns false when nothing matches.
    if (FirmwareCapabilities != null) {
      for (FirmwareCapabilities cap : FirmwareCapabilities) {
        if (cap != null) {
          for (ModeCapabilities modeCap : cap.getModeCapabilities()) {
            if (CommonUtils.containsStringIgnoreCase(workingMode, modeCap.getModes())) {
              return modeCap.isSwing();
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public boolean isSwingSupported() {
    // The swing feature is detected by looking for "swing" in Features through
    // CommonUtils.containsStringIgnoreCase.
    return CommonUtils.containsStringIgnoreCase("swing", Features);
  }

  public void setIsGeneric(boolean isGeneric) {
    this.isGeneric = isGeneric;
  }

  public String getModel() {
    return Model;
  }

  public void setModel(String model) {
    Model = model;
  }

  public ArrayList<FirmwareCapabilities> getFirmwareCapabilities() {
    return FirmwareCapabilities;
  }

  public void setFirmwareCapabilities(ArrayList<FirmwareCapabilities> firmwareCapabilities) {
    FirmwareCapabilities = firmwareCapabilities;
  }

  /**
   * Get Model
   */
  @Override
  public String toString() {
    return Model;
  }

  @Override
  public boolean isSmsPump() {
    return true;
  }

  @Override
  public String getManufacturerId() {
    return ManufacturerId;
  }

  @Override
  public void setManufacturerId(String id) {
    ManufacturerId = id;
  }

  @Override
  public String getModelId() {
    // String.valueOf on a null id returns the four-letter string "null", not null.
    return String.valueOf(id);
  }

  @Override
  public void setModelId(String id) {
    this.id = id;
  }

  @Override
  public String getName() {
    // Returns the same Model field as getModel and toString.
    return Model;
  }

  @Override
  public void setName(String name) {
    Model = name;
  }

  @Override
  public int getMaxTemp(String firmwareVersion, String workingMode) {
    ModeCapabilities mc = findModeCapability(firmwareVersion, workingMode);
    if (mc != null) {
      // A tempMax that parseIntSafe cannot read falls back to the default, as does a missing
      // capability.
      return CommonUtils.parseIntSafe(mc.getTempMax(), WifiPumpModel.DEFAULT_PUMP_MAX_TEMP);
    } else {
      return WifiPumpModel.DEFAULT_PUMP_MAX_TEMP;
    }
  }

  @Override
  public int getMinTemp(String firmwareVersion, String workingMode) {
    ModeCapabilities mc = findModeCapability(firmwareVersion, workingMode);
    if (mc != null) {
      return CommonUtils.parseIntSafe(mc.getTempMin(), WifiPumpModel.DEFAULT_PUMP_MIN_TEMP);
    } else {
      return WifiPumpModel.DEFAULT_PUMP_MIN_TEMP;
    }
  }

  @Override
  public ArrayList<String> getTempSkipValues(String firmwareVersion, String workingMode) {
    ModeCapabilities mc = findModeCapability(firmwareVersion, workingMode);
    // Returns null, not an empty list, when no capability matches.
    return mc != null ? mc.getTempSkip() : null;
  }

  @Override
  public boolean isTempInRange(String firmwareVersion, String workingMode, double value) {
    // With no matching capability, every value is accepted. Otherwise, with min "16" and max "30",
    // the value 30.5 fails and 20 passes unless CommonUtils.isTempSkipped finds it among the skip
    // values.
    ModeCapabilities mc = findModeCapability(firmwareVersion, workingMode);
    if (mc != null) {
      int min = CommonUtils.parseIntSafe(mc.getTempMin(), WifiPumpModel.DEFAULT_PUMP_MIN_TEMP);
      int max = CommonUtils.parseIntSafe(mc.getTempMax(), WifiPumpModel.DEFAULT_PUMP_MAX_TEMP);
      return value >= min && value <= max

          && (mc.getTempSkip() == null || !CommonUtils.isTempSkipped(value, mc.getTempSkip()));
    } else {
      return true;
    }
  }

  private ModeCapabilities findModeCapability(String fwVersion, String workingMode) {
    // Returns null for an empty version or mode, or when there are no capabilities. Firmware
    // entries are scanned in list order, and the first match wins.
    if (TextUtils.isEmpty(fwVersion) || TextUtils.isEmpty(workingMode)
        || getFirmwareCapabilities() == null) {
      return null;
    }

    for (FirmwareCapabilities modes : getFirmwareCapabilities()) {

      if (modes.getFirmwareVersions().contains(fwVersion)) {
        ArrayList<ModeCapabilities> mcs = modes.getModeCapabilities();
        if (mcs == null || mcs.size() == 0) {
          // An entry with no mode capabilities is skipped, so a later entry listing the same
          // firmware version can still match.
          continue;
        }

        for (ModeCapabilities mc : mcs) {
          if (CommonUtils.containsStringIgnoreCase(workingMode, mc.getModes())) {
            return mc;
          }
        }
      }
    }

    return null;
  }

  @Override
  public boolean isLowHeat() {
    return CommonUtils.containsStringIgnoreCase("lowheat", Features);
  }

  @Override
  public String getSMSCode() {
    return SMSId;
  }

  /**
   * @param value sms code
   */
  @Override public void setSMSCode(String value) {
    SMSId = value;
  }

  @Override
  public ArrayList<String> getModeList(String fwVersion) {
    // Collects modes from the first firmware entry listing fwVersion, removing duplicates without
    // regard to case. An empty result is replaced by the defaults; otherwise the modes are sorted.
    // The list is then uppercased, and LOWHEAT is added when the feature is present.
    ArrayList<String> modeList = new ArrayList<>();
    for (FirmwareCapabilities modes : getFirmwareCapabilities() != null
        ? getFirmwareCapabilities() : new ArrayList<FirmwareCapabilities>()) {
      if (modes.getFirmwareVersions().contains(fwVersion)) {
        ArrayList<ModeCapabilities> mcs = modes.getModeCapabilities();
        if (mcs == null || mcs.size() == 0) {
          continue;
        }

        for (ModeCapabilities mc : mcs) {
          ArrayList<String> modes2 = mc.getModes();
          if (modes2 == null || modes2.size() == 0) {
            continue;
          }
          for (String mode : modes2) {
            if (!CommonUtils.containsStringIgnoreCase(mode, modeList)) {
              modeList.add(mode);
            }
          }
        }
        // Only the first entry listing fwVersion is used, even if it contributed no modes; in that
        // case the defaults below apply.
        break;
      }
    }

    if (modeList.size() == 0) {
      modeList = I18NUtil.getDefaultRawModes();
    } else {
      CommonUtils.sortModes(modeList);
    }

    // Writing into a new list leaves the list returned by I18NUtil untouched by this method.
    final ArrayList<String> modeListUpper = new ArrayList<>();
    for (String mode : modeList) {
      modeListUpper.add(mode.toUpperCase(Locale.getDefault()));
    }

    // The list is already uppercased, so a firmware mode "lowHeat" has become "LOWHEAT" and is not
    // added twice.
    if (isLowHeat() && !modeListUpper.contains("LOWHEAT")) {
      modeListUpper.add("LOWHEAT");
    }

    return modeListUpper;
  }

  @Override
  public ArrayList<String> getFanList(String fwVersion, String workingMode) {
    ArrayList<String> fanList = new ArrayList<>();

    ModeCapabilities mc = findModeCapability(fwVersion, workingMode);
    if (mc != null) {
      for (String fan : mc.getFan()) {
        fanList.add(fan);
      }
    }

    ArrayList<String> filteredFanList;
    if (fanList.size() == 0) {
      filteredFanList = I18NUtil.getDefaultRawFans();
    } else {
      filteredFanList = fanList;
    }

    final ArrayList<String> fanListUpper = new ArrayList<>();
    for (String fan : filteredFanList) {
      fanListUpper.add(fan.toUpperCase(Locale.getDefault()));
    }

    return fanListUpper;
  }

  @Override
  public String getManufacturerName() {
    return ManufacturerName;
  }

  @Override
  public void setManufacturerName(String manufacturerName) {
    ManufacturerName = manufacturerName;
  }

  /**
   * An empty version is never lite. Otherwise the version is reduced by
   * getControllerMainVersionAsString, with fwVersion passed as both arguments, and compared
   * exactly against each entry of LITE_PUMP_FIRMWARES.
   */
  public static boolean isLiteVersion(String fwVersion) {
    if (TextUtils.isEmpty(fwVersion)) {
      return false;
    }

    String value = CommonCommandableUtils
        .getControllerMainVersionAsString(fwVersion, fwVersion);

    for (String s : LITE_PUMP_FIRMWARES) {
      if (TextUtils.equals(value, s)) {
        return true;
      }
    }

    return false;
  }

  public ArrayList<String> getFeatures() {
    return Features;
  }

  public void setFeatures(ArrayList<String> features) {
    Features = features;
  }

}
