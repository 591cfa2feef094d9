/*
 * Carries the outcome of a dialog: the dialog's tag, an int action code and an optional Bundle of
 * extras. Receivers match an event with isFor or isForAction, then read extras through typed
 * getters that fall back to null, false or 0 when no bundle was given.
 */
package eu.jaltador.common.event;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DialogEvent {

    /**
     * Source-only marker with no members; nothing in this class applies it to the action field or
     * parameters, so any int is accepted as an action.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
    /**
     * Action codes are positive 0, negative 1, neutral 2 and cancelled 3; getActionString maps
     * each back to its name.
     */
    public static final int BUTTON_POSITIVE = 0;

    public static final int BUTTON_NEUTRAL = 2;

    public static final int BUTTON_NEGATIVE = 1;

    public static final int DIALOG_CANCELLED = 3;

    /**
     * Bundle keys read by the typed getters below; a sender must store its extras under these keys
     * for them to be found.
     */
    public static final String EXTRA_STRING_1 = "EXTRA_STRING_1";

    public static final String EXTRA_BOOLEAN_1 = "EXTRA_BOOLEAN_1";

    public static final String EXTRA_INTEGER_1 = "EXTRA_INTEGER_1";

    private int action;

    private String tag;

    private Bundle bundle;

    public DialogEvent(String tag, int action) {
        // Delegates with a null bundle, so every extra getter returns its default value.
        this(tag, action, null);
    }

    public DialogEvent(String tag, int action, Bundle bundle) {
        this.tag = tag;
        this.action = action;
        this.bundle = bundle;
    }

    public int getAction() {
        return action;
    }

    public String getTag() {
        return tag;
    }

    public Bundle getBundle(){
        return bundle;
    }

    public String getActionString() {
        // Any code outside 0 to 3 yields N/A; an action of 7, for example, prints as N/A.
        switch (getAction()) {
            case BUTTON_NEGATIVE:
                return "BUTTON_NEGATIVE";
            case BUTTON_NEUTRAL:
                return "BUTTON_NEUTRAL";
            case BUTTON_POSITIVE:
                return "BUTTON_POSITIVE";
            case DIALOG_CANCELLED:
                return "DIALOG_CANCELLED";
            default:
                return "N/A";
        }
    }

    public boolean isForAction(int actionType) {
        return actionType == getAction();
    }

    public boolean isFor(String dialogTag) {
        // TextUtils.equals treats two null tags as equal, so an event built with a null tag
        // matches isFor(null).
        return TextUtils.equals(this.tag, dialogTag);
    }

    public boolean isFor(String dialogTag, int dialogAction) {
        return TextUtils.equals(getTag(), dialogTag) && isForAction(dialogAction);
    }

    public String getString1Extra(){
        if (bundle != null)
           return bundle.getString(EXTRA_STRING_1);
        else return null;
    }

    public boolean  getBoolean1Extra(){
        // Returns false both when there is no bundle and when the key is absent, so those two
        // cases can't be told apart.
        if (bundle != null)
            return bundle.getBoolean(EXTRA_BOOLEAN_1);
        else return false;
    }
    public int getInteger1Extra(){
        if (bundle != null)
            return bundle.getInt(EXTRA_INTEGER_1);
        else return 0;
    }

    public Serializable getSerializable1Extra(){
        if (bundle != null)
            return bundle.getSerializable(EXTRA_SERIALIZABLE_1);
        else return null;
    }

    public static final String EXTRA_SERIALIZABLE_1 = "EXTRA_SERIALIZABLE_1";

    @Override
    public String toString() {
        return "DialogEvent{" +
                "action=" + action +
                ", tag='" + tag + '\'' +
                ", bundle=" +  bundle +
                '}';
    }

}
