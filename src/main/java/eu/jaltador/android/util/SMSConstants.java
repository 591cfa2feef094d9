/*
 * Holds SMS string constants; TEL_NUMBER_NONE repeats the value from DataObject.
 */
package eu.jaltador.android.util;

import eu.jaltador.common.entity.DataObject;

public class SMSConstants {
    public static final String TEL_NUMBER_NONE = DataObject.TEL_NUMBER_NONE;
    public static final String ALL_VALUES = "All";
}
