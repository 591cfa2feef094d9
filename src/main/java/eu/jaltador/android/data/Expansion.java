/*
 * Holds an expansion's hardware id and type string, plus the type value that marks a smart socket;
 * no constructor or setter assigns its fields.
 */
package eu.jaltador.android.data;

import java.io.Serializable;

public class Expansion implements Serializable {

    public static final String EXPANSION_TYPE_SMART_SOCKET = "socket";

    private String HWID;
    private String Type;



    public String getHWID() {
        return HWID;
    }


    public String getType() {
        return Type;
    }


    @Override
    public String toString() {

        return this.getClass().getSimpleName() + " { HWID:" + HWID + "\n, TYPE:" + Type + " }";
    }
}
