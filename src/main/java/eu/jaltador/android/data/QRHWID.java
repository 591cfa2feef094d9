/*
 * A data holder for a hardware ID string and a numeric type code that says which kind of
 * connection the hardware uses.
 */
package eu.jaltador.android.data;

import eu.jaltador.common.entity.DataObject;

public class QRHWID extends DataObject {

    private static final long serialVersionUID = -2071486707073915108L;

    /**
     * The default type is HWID_UNKNOWN (-1), which is different from HWID_TYPE_UNKNOWN (0). A type
     * that was never set can therefore be told apart from one set to unknown.
     */
    public static final int HWID_UNKNOWN = -1;
    public static final int HWID_TYPE_UNKNOWN = 0;
    public static final int HWID_TYPE_WIFI = 1;
    public static final int HWID_TYPE_GPRS = 2;
    public static final int HWID_TYPE_WIFI_2 = 3;

    private int type = HWID_UNKNOWN;
    private String hwid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHwid() {
        return hwid;
    }

    public void setHwid(final String hwid) {
        this.hwid = hwid;
    }
}
