/*
 * Describes what a set of modes supports: a minimum and a maximum temperature kept as unparsed
 * strings, the allowed fan values, the temperature values to skip and a swing flag. Lists are
 * stored and returned by reference, so the getters expose the caller's own lists and the setters
 * replace them.
 */
package eu.jaltador.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ModeCapabilities extends DataObject implements Serializable {

    ArrayList<String> Modes;
    String TempMax;
    String TempMin;
    ArrayList<String> Fan;
    ArrayList<String> TempSkip;
    boolean Swing;

    /**
     * Parameter order is modes, min, max, skip, fan, swing. This differs from the field order, so
     * callers must pass min before max and skip before fan.
     */
    public ModeCapabilities(ArrayList<String> Modes, String TempMin, String TempMax,  ArrayList<String> TempSkip, ArrayList<String> Fan, boolean Swing) {
        super();
        this.Modes = Modes;
        this.TempMin = TempMin;
        this.TempMax = TempMax;
        this.TempSkip = TempSkip;
        this.Fan = Fan;
        this.Swing = Swing;
    }


    public ArrayList<String> getModes(){
        return Modes;
    }

    public void setModes(ArrayList<String> modes){
        Modes = modes;
    }

    public String getTempMin() {
        return TempMin;
    }

    public void setTempMin(String tempMin) {
        TempMin = tempMin;
    }

    public String getTempMax() {
        return TempMax;
    }

    public void setTempMax(String tempMax) {
        TempMax = tempMax;
    }

    public ArrayList<String> getFan(){
        return Fan;
    }

    public void setFan(ArrayList<String> fan){
        Fan = fan;
    }

    public ArrayList<String> getTempSkip(){
        return TempSkip;
    }

    public void setTempSkip(ArrayList<String> tempSkip){
        TempSkip = tempSkip;
    }

    public boolean isSwing(){
        return Swing;
    }

    public void setSwing(boolean swing){
        Swing = swing;
    }
}
