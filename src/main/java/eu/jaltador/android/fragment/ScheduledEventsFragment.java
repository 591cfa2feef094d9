/*
 * Edits the command of one schedule for one controller (power, mode, fan speed, air swing and
 * target temperature) and sends it to the controller. The controller and schedule come from the
 * arguments on first creation, or from the saved state after recreation, and onCreateView then
 * builds every control from the schedule's command. Each control listener writes the user's choice
 * straight into that command object, so the schedule field always holds the edited values. Picking
 * a favourite replaces the command and keeps the old one so that deselecting can restore it, and
 * any manual change that departs from the favourite clears its highlight. The apply button starts
 * a SetSchedulesHelper request behind a progress dialog: on success the schedules are saved to the
 * database and the activity finishes with the controller id, and on failure a toast is shown.
 */
package eu.jaltador.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.GenericSpinnerAdapter;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.ui.FavouriteButtonsGroup;
import eu.jaltador.android.ui.NumberPicker;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SetSchedulesHelper;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.wifi.WifiCommand;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.ConverterUtils;
import eu.jaltador.common.util.I18NUtil;
import eu.jaltador.usecase.favourites.LoadFavouritesUsecase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

/**
 * The fragment is its own listener for favourite taps, number picker steps, schedule request
 * results and favourite loading results.
 */
public class ScheduledEventsFragment extends BaseFragment implements FavouriteButtonsGroup.FavouritesListener,
        NumberPicker.OnValueChangedListener,
        SetSchedulesHelper.SetSchedulesHelperListener,
        LoadFavouritesUsecase.Listener {

    /**
     * Key for the controller id in the result Intent handed back to the hosting activity, set
     * whether the database save succeeds or fails.
     */
    public static final String EXTRA_CONTROLLER_ID = "eu.jaltador.android.EXTRA_CONTROLLER_ID";

    /**
     * Request code passed with the progress dialog to DialogHelper.
     */
    private static final int REQUEST_SET_SCHEDULES = 0;
    private static final String ARG_SCHEDULE = "eu.jaltador.android.ARG_SCHEDULE";
    private static final String ARG_CONTROLLER = "eu.jaltador.android.ARG_CONTROLLER";
    /**
     * The STATE_ keys are written in onSaveInstanceState and read back in onCreate, so each put
     * must keep a matching get.
     */
    private static final String STATE_SCHEDULE = "eu.jaltador.android.STATE_SCHEDULE";
    private static final String STATE_CONTROLLER = "eu.jaltador.android.STATE_CONTROLLER";
    private static final String STATE_POWER = "eu.jaltador.android.STATE_POWER";
    private static final String STATE_PREVIOUS_COMMAND = "eu.jaltador.android.STATE_PREVIOUS_COMMAND";
    private static final String STATE_SELECTED_FAVOURITE_CONF = "eu.jaltador.android.STATE_SELECTED_FAVOURITE_CONF";
    private static final String STATE_FAVOURITE_CONFIGURATIONS = "eu.jaltador.android.STATE_FAVOURITE_CONFIGURATIONS";
    private static final String TAG_PROGRESS = "eu.jaltador.android.TAG_PROGRESS";

    private View layoutMode;
    private View layoutAirSwing;
    private View swingSeparator;
    private View layoutFan;
    private FavouriteButtonsGroup favouritesGroup;
    private NumberPicker picker;
    private Spinner spinnerFan;
    private Spinner spinnerMode;
    private Spinner spinnerSwing;
    private ImageButton btnPower;

    /**
     * Collects the controller ids reported by onSetSchedulesRequestFailed.
     */
    private volatile HashSet<Long> failedRequestControllerIds = new HashSet<>();
    /**
     * The schedule being edited; its schedule command is the one mutable model that every listener
     * writes into and that startApplySchedule sends.
     */
    private ScheduleEntity schedule;
    private Controller controller;
    /**
     * Mirrors the command's pump power and decides whether the spinners, layouts, favourites and
     * picker are enabled.
     */
    private boolean powerOn;

    /**
     * Filled from the controller's modes in onCreate and used by the first mode adapter built in
     * onCreateView.
     */
    public ArrayList<String> modeOptions;
    private GenericSpinnerAdapter<String> modeOptionsAdapter;
    private GenericSpinnerAdapter<String> fanOptionsAdapter;
    private GenericSpinnerAdapter<String> swingOptionsAdapter;

    /**
     * Only the favourites this controller supports, filtered in onFavouriteStatesLoaded; it is
     * saved in the state so a recreated fragment shows them again without reloading.
     */
    private List<Conf> favouriteConfigurations;
    /**
     * The command that was in place before a favourite was applied, used by onFavouriteDeselected
     * to undo it.
     */
    private WifiCommand previousScheduleCommand;
    /**
     * The highlighted favourite; the listeners compare new values against it and clear the
     * highlight when they differ.
     */
    private Conf selectedFavConf;
    /**
     * Set only while a request is in flight, and released in both result callbacks and in
     * onDestroy.
     */
    private SetSchedulesHelper setSchedulesHelper;

    /**
     * Both objects travel as Serializable arguments, and onCreate reads them only when there is no
     * saved state.
     */
    public static ScheduledEventsFragment newInstance(Controller controller, ScheduleEntity schedule) {
        ScheduledEventsFragment f = new ScheduledEventsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTROLLER, controller);
        args.putSerializable(ARG_SCHEDULE, schedule);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the arguments; on recreation they come from the
        // saved state, which holds the user's edits rather than the original arguments.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            // newInstance puts both keys, and controller and schedule are read only when both are
            // present; the rest of the fragment dereferences both.
            if (args != null && getArguments().containsKey(ARG_SCHEDULE) && getArguments().containsKey(ARG_CONTROLLER)) {
                Timber.d("got arguments");
                controller = (Controller) getArguments().get(ARG_CONTROLLER);
                schedule = (ScheduleEntity) getArguments().get(ARG_SCHEDULE);
            }
            favouriteConfigurations = new ArrayList<>();
            // Power starts on only when the command exists and its pump power equals "ON" ignoring
            // case, e.g. "on" gives true, while "OFF" or a null command gives false.
            powerOn = (schedule != null
                    && schedule.getScheduleCommand() != null
                    && "ON".equalsIgnoreCase(schedule.getScheduleCommand().getPumpPower()));
        } else {
            schedule = (ScheduleEntity) savedInstanceState.getSerializable(STATE_SCHEDULE);
            controller = (Controller) savedInstanceState.getSerializable(STATE_CONTROLLER);
            powerOn = savedInstanceState.getBoolean(STATE_POWER);
            previousScheduleCommand = (WifiCommand) savedInstanceState.getSerializable(
                    STATE_PREVIOUS_COMMAND);
            selectedFavConf = (Conf) savedInstanceState.getSerializable(
                    STATE_SELECTED_FAVOURITE_CONF);
            // Unchecked cast of the list that onSaveInstanceState stored as a Serializable.
            favouriteConfigurations = (List<Conf>) savedInstanceState.getSerializable(
                    STATE_FAVOURITE_CONFIGURATIONS);
        }

        modeOptions = new ArrayList<>();
        modeOptions = controller.getModes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.scheduled_events_fragment, container, false);
        picker = v.findViewById(R.id.picker);
        spinnerFan = v.findViewById(R.id.text_manage_commandable_fan);
        spinnerMode = v.findViewById(R.id.text_manage_commandable_mode);
        spinnerSwing = v.findViewById(R.id.text_manage_commandable_air_swing);
        swingSeparator = v.findViewById(R.id.view_swing_separator);
        layoutAirSwing = v.findViewById(R.id.layout_manage_commandable_airswing);
        layoutMode = v.findViewById(R.id.layout_manage_commandable_mode);
        layoutFan = v.findViewById(R.id.layout_manage_commandable_fan);
        btnPower = v.findViewById(R.id.btn_power);
        favouritesGroup = v.findViewById(R.id.layout_favourites_container);
        favouritesGroup.setListener(this);
        // First mode adapter; setUpPrimaryParams replaces it with a new adapter built from
        // getModeOptions.
        modeOptionsAdapter = new GenericSpinnerAdapter<>(getActivity(), R.layout.generic_spinner_item_3, modeOptions);
        modeOptionsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
        modeOptionsAdapter.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_MODES);
        spinnerMode.setAdapter(modeOptionsAdapter);

        View outsideTempLayoutContainer = v.findViewById(R.id.layout_commandable_secondary_params);
        // secondary parameters are not shown here
        outsideTempLayoutContainer.setVisibility(View.INVISIBLE);


        // status button is hidden on this screen
        Button statusBtn = v.findViewById(R.id.btn_status);
        statusBtn.setVisibility(View.GONE);

        Button btnSend = v.findViewById(R.id.btn_send);
        // The send button is relabelled and, through the listener below, applies the schedule.
        btnSend.setText(getActivity().getResources().getString(R.string.text_apply));

        // Sets the power drawable from the initial or restored powerOn before the content is
        // built.
        updatePowerButtonDrawable(powerOn);

        // On first creation the favourites are loaded asynchronously; on recreation the saved list
        // is shown again with the saved selection.
        if (savedInstanceState == null) {
            initFavourites();
        } else {
            updateFavourites(selectedFavConf);
        }

        ImageView addFavConfBtn = v.findViewById(R.id.btn_addfav);
        // Favourites cannot be added or edited on this screen, only applied; only the add button
        // is also dimmed to 0.3 alpha.
        addFavConfBtn.setEnabled(false);

        TextView editFavConfBtn = v.findViewById(R.id.btn_edit_fav);
        editFavConfBtn.setEnabled(false);
        addFavConfBtn.setAlpha(0.3f);

        ViewGroup layoutOutsideTemp = v.findViewById(R.id.layout_commandable_outside_temperature);
        layoutOutsideTemp.setVisibility(View.INVISIBLE);

        // Toggling writes "ON" or "OFF" into the command at once, then refreshes the enabled
        // states and the drawable.
        btnPower.setOnClickListener((view) -> {
            powerOn = !powerOn;
            schedule.getScheduleCommand().setPumpPower(powerOn ? "ON" : "OFF");
            setPowerState(powerOn);
        });

        // Sends the schedule field itself, which already carries every in-place edit.
        btnSend.setOnClickListener((view) -> startApplySchedule(schedule));

        // Needs controller, schedule and powerOn already set, because it reads all three.
        setUpContent();

        setHasOptionsMenu(true);

        return v;
    }

    /**
     * Does nothing when the fragment has no activity, since ContextCompat needs a context to load
     * the drawable.
     */
    private void updatePowerButtonDrawable(boolean powerOn) {
        if (getActivity() != null) {
            Drawable powerButtonBackground = ContextCompat.getDrawable(getActivity(), powerOn ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
            btnPower.setImageDrawable(powerButtonBackground);
        }
    }

    /**
     * Rebuilds the picker, the spinners and the power state from the current command; it runs at
     * view creation and again whenever a favourite swaps or restores the command. The pump
     * temperature must be a numeric string such as "22.5" for Double.parseDouble.
     */
    public void setUpContent() {
        setUpNumberpicker();
        setUpPrimaryParams();
        setPowerState(powerOn);
        updateNumberPicker(Double.parseDouble(schedule.getScheduleCommand().getPumpTemp()));
    }

    /**
     * Detaching the listener stops the helper from calling back into this destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (setSchedulesHelper != null) {
            setSchedulesHelper.setListener(null);
            setSchedulesHelper = null;
        }
    }

    /**
     * Enables or disables every control together and passes the same flag to the picker's setOff
     * and to the power drawable.
     */
    private void setPowerState(boolean on) {
        spinnerSwing.setEnabled(on);
        spinnerFan.setEnabled(on);
        spinnerMode.setEnabled(on);
        layoutAirSwing.setEnabled(on);
        layoutMode.setEnabled(on);
        layoutFan.setEnabled(on);
        favouritesGroup.setEnabled(on);
        picker.setOff(on);
        updatePowerButtonDrawable(on);
    }

    /**
     * The bounds depend on the command's current pump mode; the target comes from the command and
     * the fragment receives the picker's step callbacks.
     */
    private void setUpNumberpicker() {
        picker.setMaxValue(controller.getMaxTemp(schedule.getScheduleCommand().getPumpMode()));
        picker.setMinValue(controller.getMinTemp(schedule.getScheduleCommand().getPumpMode()));
        picker.setTargetTemp(Double.parseDouble(schedule.getScheduleCommand().getPumpTemp()));
        picker.setOnSelectedStateChangeListener(this);

        picker.setOff(powerOn);
    }

    /**
     * Refreshes the bounds for the current mode like setUpNumberpicker, but takes the target from
     * the caller and does not write it into the command.
     */
    private void updateNumberPicker(double value) {
        picker.setMaxValue(controller.getMaxTemp(schedule.getScheduleCommand().getPumpMode()));
        picker.setMinValue(controller.getMinTemp(schedule.getScheduleCommand().getPumpMode()));
        picker.setTargetTemp(value);
    }

    /**
     * The fan adapter is created on the first call and later only has its items swapped. The
     * spinner is enabled only with more than one option and power on; with a single option that
     * option is written into the command, since the user cannot pick it.
     */
    public void updateFanModeChoices(String mode) {
        ArrayList<String> fans = controller.getFans(mode);
        Timber.d("updateFanModeChoices for %s got: %s", mode, (fans != null) ? Arrays.toString(fans.toArray()) : "null");
        if (fanOptionsAdapter == null) {
            fanOptionsAdapter = new GenericSpinnerAdapter<>(getActivity(), R.layout.generic_spinner_item_3, fans);
            fanOptionsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
            fanOptionsAdapter.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_FANS);
            spinnerFan.setAdapter(fanOptionsAdapter);
        } else {
            fanOptionsAdapter.setItems(fans);
            fanOptionsAdapter.notifyDataSetChanged();
        }
        spinnerFan.setEnabled(fans.size() > 1 && powerOn);
        layoutFan.setEnabled(fans.size() > 1 && powerOn);

        if (fans.size() <= 1) {
            schedule.getScheduleCommand().setFanSpeed(fans.get(0));
        }

    }

    /**
     * Order matters here: the mode is selected first, then the fan list is derived from that mode,
     * then the fan is selected and swing is set up; the listeners are attached after these initial
     * selections.
     */
    private void setUpPrimaryParams() {
        Timber.d("setUpPrimaryParmas()");

        modeOptionsAdapter = new GenericSpinnerAdapter<>(getActivity(),
                R.layout.generic_spinner_item_3, getModeOptions());
        modeOptionsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
        modeOptionsAdapter.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_MODES);
        spinnerMode.setAdapter(modeOptionsAdapter);
        setModeSelection(schedule.getScheduleCommand().getPumpMode());

        updateFanModeChoices(schedule.getScheduleCommand().getPumpMode());
        setFanModeSelection(schedule.getScheduleCommand().getFanSpeed());
        setUpSwing();

        spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes getModeOptions, the same list the mode adapter was built
                // from.
                String mode = getModeOptions().get(position);
                schedule.getScheduleCommand().setPumpMode(mode);
                // In low-heat mode the temperature is forced to that mode's minimum, both in the
                // picker and in the command.
                if ("LOWHEAT".equalsIgnoreCase(mode)) {
                    updateNumberPicker(controller.getMinTemp(mode));
                    schedule.getScheduleCommand().setPumpTemp(String.valueOf(controller.getMinTemp(mode)));
                }

                double temp = ConverterUtils.parseTemp(schedule.getScheduleCommand().getPumpTemp(), controller.getMinTemp(mode));

                final ArrayList<String> invalidIntegers;

                // The skip values for the mode are handed to the picker and kept locally to test
                // the chosen temperature below.
                if (controller != null && controller.getTempSkipValues(schedule.getScheduleCommand().getPumpMode()) != null) {
                    picker.setTempSkipValues(controller.getTempSkipValues(schedule.getScheduleCommand().getPumpMode()));
                    invalidIntegers = controller.getTempSkipValues(schedule.getScheduleCommand().getPumpMode());
                } else invalidIntegers = null;


                // Without a controller the temperature is treated as in range.
                final boolean tempInRange = controller != null
                        ? controller.hasTempInRange(getActivity(), String.valueOf(temp), mode)
                        : true;
                // An out-of-range temperature is moved to the nearer bound by comparing the picker
                // target with the max: with min 16 and max 30, a target of 32 gives 30 and a
                // target of 10 gives 16.
                if (!tempInRange) {

                    temp = picker.getTargetTemp() > controller.getMaxTemp(mode)
                            ? (double) controller.getMaxTemp(mode)
                            : (double) controller.getMinTemp(mode);
                    updateNumberPicker(temp);
                    schedule.getScheduleCommand().setPumpTemp(String.valueOf(temp));
                } else {
                    // temperature is in range, reset the picker for the new mode
                    setUpNumberpicker();
                }

                // check again if is a skipped value
                if (invalidIntegers != null && invalidIntegers.contains(String.valueOf(ConverterUtils.roundToInt(temp)))) {

                    // Picks the nearest allowed neighbour of a skipped value; the MIN_VALUE and
                    // MAX_VALUE defaults mark "none found". E.g. with skips "20" and "21" and temp
                    // 20.4, which rounds to 20, below 19 and above 22 give diffs 1.4 and 1.6, so
                    // 19 wins. A tie goes to the above value, and with no neighbour at all the
                    // picker minimum is used.
                    final double newTargetTemp;
                    double belowValue = picker.getPreviousAllowedTemperature(temp, Integer.MIN_VALUE);
                    double aboveValue = ConverterUtils.roundToInt(picker.getNextAllowedTemperature(temp, Integer.MAX_VALUE));

                    // check if there is a previous or next allowed value
                    if ((belowValue != Integer.MIN_VALUE) || (aboveValue != Integer.MAX_VALUE)) {
                        double diffBelow = Math.abs(temp - Math.abs(belowValue));
                        double diffAbove = Math.abs(temp - Math.abs(aboveValue));
                        newTargetTemp = diffBelow < diffAbove ? belowValue : aboveValue;
                        schedule.getScheduleCommand().setPumpTemp(String.valueOf(newTargetTemp));
                    } else {
                        newTargetTemp = picker.getMinValue();
                        schedule.getScheduleCommand().setPumpTemp(String.valueOf(newTargetTemp));
                    }

                    updateNumberPicker(newTargetTemp);
                }

                // The fan and swing choices are rebuilt for the new mode.
                updateFanModeChoices(mode);
                setUpSwing();

                // A favourite stays highlighted only while its mode matches the chosen one.
                if (selectedFavConf != null && !selectedFavConf.getMode().equalsIgnoreCase(mode)) {
                    clearFavouritesGroupSelection();
                }

                Timber.d("Mode is: %s", mode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerFan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The fan list is re-read for the current mode, so the position lines up with the
                // adapter that updateFanModeChoices built for that mode.
                ArrayList<String> fans = controller.getFans(schedule.getScheduleCommand().getPumpMode());
                schedule.getScheduleCommand().setFanSpeed(fans.get(position));

                if (selectedFavConf != null && !selectedFavConf.getFanSpeed().equalsIgnoreCase(fans.get(position))) {
                    clearFavouritesGroupSelection();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Returns early without a controller, schedule or pump. If the pump has no swing, the whole
     * row and its separator are hidden; if only the current mode lacks swing, the spinner is
     * disabled and set to "OFF".
     */
    private void setUpSwing() {

        if (controller == null || schedule == null || controller.getPump() == null) {
            return;
        }

        if (!controller.getPump().isSwingSupported()) {
            layoutAirSwing.setVisibility(View.GONE);
            swingSeparator.setVisibility(View.GONE);
            return;
        }

        updateSwingChoices();

        if (controller.getPump().modeHasSwing(schedule.getScheduleCommand().getPumpMode()) && schedule.getScheduleCommand() != null) {
            layoutAirSwing.setEnabled(powerOn);
            spinnerSwing.setEnabled(powerOn);
            setSwingModeSelection(schedule.getScheduleCommand().getAirSwing());
        } else {
            layoutAirSwing.setEnabled(false);
            spinnerSwing.setEnabled(false);
            setSwingModeSelection("OFF");
        }
    }

    /**
     * The options are the localized on and off strings, on first, so the selection is converted
     * back through I18NUtil before it goes into the command. The listener is attached again on
     * every call, replacing the previous one.
     */
    private void updateSwingChoices() {
        if (getActivity() == null) {
            return;
        }
        ArrayList<String> swingOptions = new ArrayList<>();
        swingOptions.add(getActivity().getResources().getString(R.string.text_air_swing_on));
        swingOptions.add(getActivity().getResources().getString(R.string.text_air_swing_off));
        if (swingOptionsAdapter == null) {
            swingOptionsAdapter = new GenericSpinnerAdapter<>(getActivity(), R.layout.generic_spinner_item_3, swingOptions);
            swingOptionsAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);
            swingOptionsAdapter.setTranslationId(GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_AIRSWING);
            spinnerSwing.setAdapter(swingOptionsAdapter);
        } else {
            swingOptionsAdapter.setItems(swingOptions);
            swingOptionsAdapter.notifyDataSetChanged();
        }

        spinnerSwing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                schedule.getScheduleCommand().setAirSwing(
                        I18NUtil.getAirSwingFromLangString(
                                (String) spinnerSwing.getSelectedItem(),
                                getActivity()
                        )
                );

                // A favourite with no air swing value is never cleared here; otherwise it is
                // cleared when its swing differs from the chosen option's text.
                if (selectedFavConf != null && !TextUtils.isEmpty(selectedFavConf.getAirSwing())
                        && !selectedFavConf.getAirSwing().equalsIgnoreCase(swingOptions.get(pos))) {
                    clearFavouritesGroupSelection();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Saves everything onCreate needs to rebuild the screen without the arguments; the favourites
     * list is cast to Serializable to fit the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putSerializable(STATE_SCHEDULE, schedule);
        state.putSerializable(STATE_CONTROLLER, controller);
        state.putBoolean(STATE_POWER, powerOn);
        state.putSerializable(STATE_PREVIOUS_COMMAND, previousScheduleCommand);
        state.putSerializable(STATE_SELECTED_FAVOURITE_CONF, selectedFavConf);
        state.putSerializable(STATE_FAVOURITE_CONFIGURATIONS, (Serializable) favouriteConfigurations);
    }

    /**
     * Asynchronous: the result arrives through onFavouriteStatesLoaded or
     * onFavouriteStatesLoadingFailed.
     */
    public void initFavourites() {
        UseCaseProviderKt.provideLoadFavouritesUsecase().loadFavouriteStates(controller, this);
    }

    /**
     * Returns when the view has not yet been created; a null favourite shows the list with nothing
     * selected.
     */
    public void updateFavourites(Conf highlightedFav) {
        if (favouritesGroup == null) {
            return;
        }
        favouritesGroup.displayFavourites(favouriteConfigurations, controller.isSMSController(), powerOn);
        favouritesGroup.setFavouriteSelected(highlightedFav, highlightedFav != null);
    }

    /**
     * Only TYPE_FAVORITE configurations are applied. Power is forced on and the current command is
     * saved for undo before the support check. A supported favourite replaces the command and the
     * UI is rebuilt; an unsupported one gives a toast and its highlight is cleared.
     */
    @Override
    public void onFavouriteSelected(Conf favConf) {
        Timber.d("Favourite selected, change configuration");

        if (favConf.getType() != Conf.TYPE_FAVORITE) {
            return;
        }

        powerOn = true;
        previousScheduleCommand = schedule.getScheduleCommand();
        selectedFavConf = favConf;
        selectedFavConf.setPower("ON");
        if (isConfSupportedByController(favConf)) {
            schedule.setScheduleCommand(WifiCommand.fromConf(favConf, controller));
            setUpContent();
        } else {
            if (getActivity() != null) {
                Toast.makeText(
                        getActivity(),
                        getActivity().getResources().getString(
                                R.string.text_mode_not_supported,
                                controller.getName(),
                                favConf.getMode()
                        ),
                        Toast.LENGTH_LONG
                ).show();
            }
            clearFavouritesGroupSelection();
        }
    }

    /**
     * Restores the command saved when the favourite was picked and rebuilds the UI; without a
     * saved command only the selection is dropped.
     */
    @Override
    public void onFavouriteDeselected(Conf favConf) {
        Timber.d("onFavouriteDeselected");
        selectedFavConf = null;
        if (previousScheduleCommand != null) {
            schedule.setScheduleCommand(previousScheduleCommand);
            setUpContent();
        }
    }

    /**
     * Acts only while a favourite is selected, so repeated calls do nothing.
     */
    public void clearFavouritesGroupSelection() {
        if (selectedFavConf != null) {
            favouritesGroup.clearSelections();
            selectedFavConf = null;
        }
    }

    /**
     * Low-heat variants are turned into "LOWHEAT" before matching. Adapter items are compared
     * ignoring case, no match leaves the selection unchanged, and swing is set up again after each
     * match.
     */
    public void setModeSelection(String favMode) {
        favMode = CommonCommandableUtils.isInLowHeatMode(favMode) ? "LOWHEAT" : favMode;
        for (int i = 0; i < modeOptionsAdapter.getCount(); i++) {
            if (modeOptionsAdapter.getItem(i).toString().equalsIgnoreCase(favMode)) {
                spinnerMode.setSelection(i);
                setUpSwing();
            }
        }
    }

    /**
     * Selects the fan entry that matches ignoring case; without a match the selection stays as it
     * was.
     */
    public void setFanModeSelection(String favMode) {
        for (int i = 0; i < fanOptionsAdapter.getCount(); i++) {
            if (fanOptionsAdapter.getItem(i).toString().equalsIgnoreCase(favMode)) {
                spinnerFan.setSelection(i);
            }
        }
    }

    /**
     * Ignores an empty value or a missing schedule; a match both selects the entry and writes its
     * converted swing value into the command.
     */
    public void setSwingModeSelection(String favSwingMode) {
        if (TextUtils.isEmpty(favSwingMode) || schedule == null) {
            return;
        }
        for (int i = 0; i < swingOptionsAdapter.getCount(); i++) {
            if (swingOptionsAdapter.getItem(i).toString().equalsIgnoreCase(favSwingMode)) {
                spinnerSwing.setSelection(i);
                schedule.getScheduleCommand().setAirSwing(
                        I18NUtil.getAirSwingFromLangString(
                                swingOptionsAdapter.getItem(i).toString(),
                                getActivity()
                        )
                );
            }
        }
    }

    /**
     * Reads the modes from the controller on each call rather than using the modeOptions field.
     */
    public ArrayList<String> getModeOptions() {
        return controller.getModes();
    }

    /**
     * A picker step writes the value into the command as a string, e.g. 22.5 becomes "22.5"; any
     * manual change drops the favourite highlight.
     */
    @Override
    public void onValueIncreased(double val) {
        if (picker != null) {
            picker.setTargetTemp(val);
            schedule.getScheduleCommand().setPumpTemp(String.valueOf(val));

            if (selectedFavConf != null) {
                clearFavouritesGroupSelection();
            }
        }
    }

    @Override
    public void onValueDecreased(double val) {
        if (picker != null) {
            picker.setTargetTemp(val);
            schedule.getScheduleCommand().setPumpTemp(String.valueOf(val));
            if (selectedFavConf != null) {
                clearFavouritesGroupSelection();
            }
        }
    }

    /**
     * A favourite is supported only when the controller has its mode, has its fan speed for that
     * mode and accepts its temperature for that mode; a null favourite is not supported. The log
     * line evaluates all three checks as well.
     */
    private boolean isConfSupportedByController(Conf favConf) {
        if (favConf == null) {
            Timber.d("isConfSupportedByController(): favConf null");
            return false;
        }
        Timber.d("hasMode: %s, %s", favConf.getMode(), controller.hasMode(favConf.getMode()) + " hasFan: " + favConf.getFanSpeed() + " " + controller.hasFan(getActivity(), favConf.getFanSpeed(), favConf.getMode()) + " hasTempInRange: " + favConf.getTargetTemp() + " " + controller.hasTempInRange(getActivity(), favConf.getTargetTemp(), favConf.getMode()));

        return controller.hasMode(favConf.getMode())
                && controller.hasFan(getActivity(), favConf.getFanSpeed(), favConf.getMode())
                && controller.hasTempInRange(getActivity(), favConf.getTargetTemp(), favConf.getMode());
    }

    /**
     * Does nothing for a null schedule. The helper is registered through setRetainObject and the
     * progress dialog is shown before the request starts, so the result callbacks can dismiss the
     * dialog by TAG_PROGRESS.
     */
    protected void startApplySchedule(ScheduleEntity schedule) {
        if (schedule == null) {
            return;
        }
        setSchedulesHelper = new SetSchedulesHelper();
        setRetainObject(setSchedulesHelper);
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(getString(R.string.app_name), getString(R.string.text_please_wait), true, true);
        DialogHelper.showDialogFragment(getActivity(), progress, TAG_PROGRESS, this, REQUEST_SET_SCHEDULES);
        setSchedulesHelper.doRequest(controller, schedule, this);
    }

    /**
     * Returns early when detached; otherwise it releases the helper and saves a copy of the
     * returned schedules. Both save outcomes dismiss the progress dialog and finish the activity
     * with the controller id, with RESULT_OK on success and RESULT_CANCELED on failure.
     */
    @Override
    public void onSetSchedulesRequestSuccess(ArrayList<ScheduleEntity> afterSetSchedules) {
        if (getActivity() == null) {
            return;
        }
        Timber.d("onSetSchedulesRequestSuccess");
        setRetainObject(null);
        setSchedulesHelper.setListener(null);
        setSchedulesHelper = null;

        ArrayList<ScheduleEntity> schedules4ThisController = new ArrayList<>(afterSetSchedules);
        DatabaseUtil.saveSchedules(getActivity(), schedules4ThisController, new DatabaseUtil.SchedulesSaveListener() {
            @Override
            public void onSchedulesSaved(ArrayList<ScheduleEntity> finalSchedules) {
                DialogHelper.dismissDialogFragment(getActivity(), ScheduledEventsFragment.this, TAG_PROGRESS);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CONTROLLER_ID, controller.getId());
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onSchedulesSavingFailed() {
                Timber.d("onSchedulesSavingFailed");
                DialogHelper.dismissDialogFragment(getActivity(), ScheduledEventsFragment.this, TAG_PROGRESS);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_CONTROLLER_ID, controller.getId());
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Releases the helper, records the controller id, dismisses the dialog and shows a toast; the
     * activity stays open so the user can apply again.
     */
    @Override
    public void onSetSchedulesRequestFailed(int responseCode, long controllerId) {
        Timber.d("onSetSchedulesRequestFailed");
        if (getActivity() == null) {
            return;
        }
        setRetainObject(null);
        setSchedulesHelper.setListener(null);
        setSchedulesHelper = null;
        failedRequestControllerIds.add(controllerId);
        DialogHelper.dismissDialogFragment(getActivity(), this, TAG_PROGRESS);
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.err_schedule_action_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the favourites group with a null list when loading fails.
     */
    @Override
    public void onFavouriteStatesLoadingFailed() {
        Timber.d("onFavConfsLoadingFailed");
        favouritesGroup.displayFavourites(null, controller.isSMSController(), powerOn);
    }

    /**
     * Refills the existing list in place, keeping only the favourites this controller supports;
     * onCreate must already have created the list.
     */
    @Override
    public void onFavouriteStatesLoaded(ArrayList<Conf> favConfs) {
        Timber.d("onFavouriteStatesLoaded");
        favouriteConfigurations.clear();
        for (Conf fav : favConfs) {
            if (isConfSupportedByController(fav)) {
                favouriteConfigurations.add(fav);
            }
        }
        favouritesGroup.displayFavourites(favouriteConfigurations, controller.isSMSController(), powerOn);
    }
}
