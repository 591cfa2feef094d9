/*
 * Models a named set of controllers whose capability queries combine the capabilities of every
 * member's pump. Temperature limits take the tightest bounds (highest minimum, lowest maximum),
 * while modes and fans keep only the values that every member lists, compared case-insensitively.
 * Swing is the exception: one WIFI member that supports it is enough. A member without a pump
 * makes the temperature, mode and fan queries return model or I18N defaults instead. The
 * controller list is changed through the add and remove methods, and getControllers returns that
 * same list, so callers share it.
 */
package eu.jaltador.common.entity;

import android.content.Context;
import android.text.TextUtils;

import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.common.util.I18NUtil;

import java.util.ArrayList;
import java.util.Iterator;

import timber.log.Timber;

public class Group extends DataObject implements Commandable {

    private static final long serialVersionUID = -3494527697197495911L;

    protected String name;
    /**
     * Member controllers in insertion order, with no duplicate check; this is the live list that
     * getControllers returns.
     */
    protected ArrayList<Controller> controllers;
    protected GroupType type;

    /**
     * Uses id -1 where the other constructor takes an explicit id; both start with an empty
     * controller list.
     */
    public Group(String name, GroupType type) {
        this.name = name;
        this.controllers = new ArrayList<>();
        this.id = -1;
        this.type = type;
    }

    public Group(long id, String name, GroupType type) {
        this.id = id;
        this.name = name;
        this.controllers = new ArrayList<>();
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasTempInRange(Context context, String temperatureString, String mode) {
        if (TextUtils.isEmpty(temperatureString)) {
            Timber.d("hasTempInRange targetTemp null");
            return false;
        }

        double temperature;
        try {
            temperature = Double.parseDouble(temperatureString);
        } catch (NumberFormatException e) {
            Timber.e(e, "hasTempInRange()");
            return false;
        }

        Timber.d("getMinTemp: " + getMinTemp(mode) + " getMaxTemp: " + getMaxTemp(mode) + " currentTemp: " + temperatureString + " isInRange: ");
        boolean isInRange = (temperature >= getMinTemp(mode)) && (temperature <= getMaxTemp(mode));
        return isInRange;
    }

    @Override
    public int getMinTemp(Conf conf) {
        if (conf != null) {
            return getMinTemp(conf.getMode());
        }
        return getMinTemp((String) null);
    }

    @Override
    public int getMinTemp(String mode) {
        int retVal = Integer.MIN_VALUE;

        for (Controller controller : controllers) {
            GeneralPump pump = controller.getPump();
            // A single member without a pump ends the loop and returns the default, discarding
            // whatever earlier members gave.
            if (pump == null) {
                Timber.d("Warning: getMinTemp() - no pump.");
                // TODO: check why a controller can exist without a pump
                return WifiPumpModel.DEFAULT_PUMP_MIN_TEMP;
            }

            retVal = Math.max(retVal, pump.getMinTemp(controller.getFirmwareVersion(), mode));
        }

        // Stays MIN_VALUE when the group has no controllers, and that case is reported as 0.
        if (retVal == Integer.MIN_VALUE) {
            return 0;
        }
        return retVal;
    }

    @Override
    public int getMaxTemp(Conf conf) {
        if (conf != null) {
            return getMaxTemp(conf.getMode());
        } else {
            return getMaxTemp((String) null);
        }
    }

    @Override
    public int getMaxTemp(String mode) {
        int retVal = Integer.MAX_VALUE;

        for (Controller controller : controllers) {
            GeneralPump pump = controller.getPump();
            if (pump == null) {
                Timber.d("Warning: getMaxTemp() - no pump.");
                // TODO: check why a controller can exist without a pump
                return WifiPumpModel.DEFAULT_PUMP_MAX_TEMP;
            }

            retVal = Math.min(retVal, pump.getMaxTemp(controller.getFirmwareVersion(), mode));
        }

        if (retVal == Integer.MAX_VALUE) {
            return 0;
        }
        return retVal;
    }

    @Override
    public ArrayList<String> getModes() {
        ArrayList<String> common = new ArrayList<>();
        ArrayList<String> firstControllerModes = new ArrayList<>();
        boolean firstController = true;
        for (Controller controller : controllers) {
            GeneralPump pump = controller.getPump();
            if (pump == null) {
                Timber.d("getModes Warning - no pump!");
                return I18NUtil.getDefaultRawModes();
            }
            ArrayList<String> modes = controller.getModes();

            if (firstController) {
                // Copy data
                for (String mode : modes) {
                    // Because LOWHEAT is left out of the seed, it can never appear in the
                    // intersection.
                    if (mode.equalsIgnoreCase("LOWHEAT")) {
                        continue;
                    }
                    firstControllerModes.add(mode);
                }

                common.addAll(firstControllerModes);
                firstController = false;

            } else {
                // The explicit iterator allows removal while looping; removing from common inside
                // a for-each would throw ConcurrentModificationException.
                for (Iterator<String> it = common.iterator(); it.hasNext(); ) {
                    String mode = it.next();
                    // Keep it only if it exists both in the previous and the current controller pump
                    if (!CommonUtils.containsStringIgnoreCase(mode, modes)) {
                        it.remove();
                    }
                }
            }
        }
        CommonUtils.sortModes(firstControllerModes);
        return common;
    }

    @Override
    public ArrayList<String> getFans(String mode) {
        ArrayList<String> common = new ArrayList<>();
        boolean firstController = true;
        for (Controller controller : controllers) {
            GeneralPump pump = controller.getPump();
            if (pump == null) {
                Timber.d("getFans Warning - no pump!");
                return I18NUtil.getDefaultRawFans();
            }
            // Get all current fan modes for this pump
            ArrayList<String> fans = controller.getFans(mode);

            if (firstController) {
                // Copy data
                common.addAll(fans);
                firstController = false;

            } else {
                for (Iterator<String> it = common.iterator(); it.hasNext(); ) {
                    String fan = it.next();

                    if (CommonUtils.containsStringIgnoreCase(fan, fans)) {
                        // It exists both in the previous and the current controller pump
                    } else {
                        // It was present in the previous pump, but not in this pump
                        it.remove();
                    }
                }
            }
        }

        // An empty intersection, such as {LOW, HIGH} with {AUTO} or a group with no controllers,
        // yields ["AUTO"].
        if (common.size() < 1) {
            common.add("AUTO");
        }

        CommonUtils.sortFans(common);
        return common;
    }

    @Override
    public boolean hasMode(String mode) {
        return CommonUtils.containsStringIgnoreCase(mode, getModes());
    }

    @Override
    public boolean hasFan(Context context, String fan, String mode) {
        return CommonUtils.containsStringIgnoreCase(fan, getFans(mode));
    }

    @Override
    public ArrayList<String> getTempSkipValues(String mode) {
        // Groups don't have temperature skip values
        return null;
    }

    @Override
    public boolean hasSyncAvailable() {
        // Groups don't have sync
        return false;
    }

    @Override
    public boolean isSwingSupported() {
        if (isSMSGroup()) {
            return false;
        }

        if (controllers != null) {
            for (Controller controller : controllers) {
                if (controller != null && controller.getControllerType() == ControllerType.WIFI && controller.getPump() != null && controller.getPump().isSwingSupported()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isLowHeatSupported() {
        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addController(Controller controller) {
        // Accepts null and duplicate entries. A null entry would make the capability loops throw
        // NullPointerException when they call getPump.
        controllers.add(controller);
    }

    public void addControllers(ArrayList<Controller> controllers) {
        // A null argument is ignored; the elements are copied into this group's list, and the
        // passed list is not kept.
        if (controllers != null) {
            this.controllers.addAll(controllers);
        }
    }

    public Controller removeController(int index) {
        // Only the upper bound is checked here. A negative index still fails, through ArrayList's
        // IndexOutOfBoundsException.
        if (index < controllers.size()) {
            return controllers.remove(index);
        } else {
            throw new IllegalArgumentException("No controller for index " + index);
        }
    }

	public int getControllerCount() {
		return controllers.size();
	}

	public Controller getController(int index) {
        if (index < controllers.size()) {
		    return controllers.get(index);
        } else {
            throw new IllegalArgumentException("No controller for index " + index);
        }
	}

	@Override
	public String getCid() {
		return null;
	}

	@Override
	public String getHwid() {
		return "";
	}

	@Override
	public ControllerType getControllerType() {
		return null;
	}

	@Override
	public String toString() {
		return "Group with id: "+getId()+", name: " +getName();
	}

	/**
	 * Joins member names with ", ", for example "Kitchen, Hall"; an empty group gives "".
	 */
	public CharSequence getControllersString() {
		if(getControllerCount() == 0) return "";
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < getControllerCount(); i++){
			if(i!=0)
				sb.append(", ");
			sb.append(getController(i).getName());
		}
		return sb.toString();
	}
	
	/**
	 * Skips null entries and matches on the controller id.
	 */
	public boolean containsController(long controllerId) {
		for(int i = 0; i < getControllerCount(); i++){
			if(getController(i) != null && getController(i).getId() == controllerId){
				return true;
			}
		}
		return false;
	}

	public void removeControllers() {
		// Removes index 0 repeatedly until the list is empty.
		while(getControllerCount() != 0){
			removeController(0);
		}
	}

    public boolean isSMSGroup() {
        return type == GroupType.TYPE_SMS;
    }

    @Override
    public GroupType getGroupType() {
        return type;
    }

    public ArrayList<Controller> getControllers() {
        return controllers;
    }
}
