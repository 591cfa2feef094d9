package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public interface GeneralPump extends Serializable {

    public static final String GENERIC_MANUFACTURER = "Generic";

    public static final String[] LITE_PUMP_FIRMWARES = new String[] { "1.10", "1.15" };

    /**
     * Lower-case form of Conf.MODE_LOW_HEAT ("LOWHEAT"), so compare the two ignoring case.
     */
    public static final String LOW_HEAT = "lowheat";
    public static final String SWING = "swing";

    /**
     *
     * @return manufacturer id
     */
    public String getManufacturerId();

    /**
     *
     * @return manufacturer name
     */
    public String getManufacturerName();

    /**
     *
     * @return model id
     */
    public String getModelId();

    /**
     *
     * @return model name
     */
    public String getName();

    public String getSMSCode();

    /**
     * Controller passes its stored firmware version for SMS pumps. Elsewhere it may pass 1.10 or
     * an empty string.
     */
    public ArrayList<String> getModeList(String firmwareVersion);

    public ArrayList<String> getFanList(String firmwareVersion, String mode);

    public ArrayList<String> getTempSkipValues(String firmwareVersion, String mode);

    public int getMinTemp(String firmwareVersion, String mode);

    public int getMaxTemp(String firmwareVersion, String mode);

    /**
     *
     * @return true if this is a generic pump model.
     */
    public boolean isGeneric();

    /**
     *
     * @return true if this is a generic generic pump model.
     */
    public boolean isGenericGeneric();

    public boolean isLowHeat();

    /**
     *
     * @return true if this is an SMS-supporting pump model.
     */
    public boolean isSmsPump();

    /**
     * Controller also enforces getMinTemp and getMaxTemp itself, so this may apply further rules
     * within those bounds.
     */
    public boolean isTempInRange(String firmwareVersion, String mode, double tempToTest);

    public boolean modeHasSwing(String mode);

    /**
     * Controller ignores this for SMS pumps and always reports no swing for them.
     */
    public boolean isSwingSupported();

    public void setManufacturerId(String id);

    public void setManufacturerName(String name);

    public void setModelId(String id);

    public void setName(String name);

    public void setSMSCode(String smsCode);
}
