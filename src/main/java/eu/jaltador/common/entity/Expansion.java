/*
 * Holds an expansion device's hardware id and type string, read through getters and printed by
 * toString; EXPANSION_TYPE_SMART_SOCKET is the type string for a smart socket.
 */
package eu.jaltador.common.entity;

import java.io.Serializable;

/***
 * Expansion device, e.g. a smart socket
 */
public class Expansion implements Serializable {

    public static final String EXPANSION_TYPE_SMART_SOCKET = "socket";

    private String HWID;
    private String Type;

    public Expansion() {}

    public String getHWID() {
        return HWID;
    }

    public String getType() {
        return Type;
    }

    @Override
    public String toString() {
        return ""
                + this.getClass().getSimpleName()
                + " { " +
                "HWID:" + HWID + "\n" +
                ", TYPE:" + Type + " }";
    }



}
