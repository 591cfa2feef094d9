/*
 * Shows the current temperature and several days of forecast for one configured location inside a
 * collapsible card that belongs to the controller identified by commandableId. Loading runs as a
 * chain: startLoad asks the shared WeatherUtil instance for current conditions,
 * onWeatherCurrentSuccess stores them and requests the forecast, and onWeatherDaysForecastSuccess
 * stores the forecast and calls display. Both success callbacks drop any result whose location id
 * differs from weatherConf, so changing the location mid-load does not show stale data. The loaded
 * data and the expanded state survive recreation through the saved-state bundle. The listeners are
 * registered in onCreateView and removed in onDestroyView.
 */
package eu.jaltador.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.WeatherActivity;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.UnitConverter;
import eu.jaltador.android.util.Util;
import eu.jaltador.android.util.WeatherUtil;
import eu.jaltador.common.entity.weather.WeatherConf;
import eu.jaltador.common.entity.weather.WeatherCurrent;
import eu.jaltador.common.entity.weather.WeatherForecast;
import eu.jaltador.common.entity.weather.WeatherForecastDay;
import eu.jaltador.common.util.CommonSharedPrefsHelper;
import eu.jaltador.common.util.DateUtils;
import eu.jaltador.usecase.weather.WeatherUsecase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import timber.log.Timber;

/**
 * Display weather information in an Expandable layout.
 * <p/>
 * Weather target locations are set via a separated Activity. This Fragment is only responsible for
 * display the latest results.
 */
public class WeatherFragment extends BaseExpandableFragment implements WeatherUsecase.WeatherCurrentListener, WeatherUsecase.WeatherDaysForecastListener {

    // Fragment constants
    private static final String ARG_CONTROLLER_ID = "eu.jaltador.android.ARG_CONTROLLER_ID";

    // instance state saving constants
    private static final String STATE_CONTROLLER_ID = "eu.jaltador.android.STATE_ITEM_CONTROLLER_ID";
    /**
     * Keys for the serialized weather objects. Each is written only when its value is non-null, so
     * on restore a missing key gives null and init or display falls back to loading or
     * placeholders.
     */
    private static final String STATE_CURRENT_WEATHER = "eu.jaltador.android.STATE_CURRENT_WEATHER";
    private static final String STATE_FORECAST_WEATHER = "eu.jaltador.android.STATE_FORECAST_WEATHER";
    private static final String STATE_WEATHER_CONF = "eu.jaltador.android.STATE_ITEM_WEATHER_CONF";
    private static final String STATE_ITEM_EXPANDED = "eu.jaltador.android.STATE_ITEM_EXPANDED_WEATHER";

    /**
     * With 10 days requested and 5 shown, displayForecast can skip up to 5 leading entries dated
     * yesterday or earlier and still fill every row.
     */
    public static final int DAY_COUNT_FOR_REQUEST = 10;
    /**
     * Row count used both for real forecast rows in displayForecast and for placeholder rows in
     * showEmptyForecastInformation.
     */
    public static final int DAY_COUNT_FOR_DISPLAY = 5;

    // point at UI elements we may reuse
    private TextView emptyView;
    private MaterialButton btnAction;
    private LinearLayout containerWeatherInformation;
    private TextView textLocation;
    private TextView textCurrentTemp;
    private TextView textCurrentTempUnit;
    private ViewGroup layoutForecastRows;
    private ExpandableLayout expandableLayout;
    private ProgressBar viewProgress;
    private View separatorWeatherForecast;

    /**
     * Tracks whether the card is open. It is saved in the bundle and read back in onCreateView to
     * decide whether to show or hide the layout.
     */
    private boolean isExpanded;

    /**
     * Controller id for this card. It selects the WeatherConf read from preferences and is sent to
     * WeatherActivity as an extra.
     */
    private long commandableId;
    /**
     * Configured location. Null means no location is set, which every display path treats as the
     * empty state.
     */
    private WeatherConf weatherConf;
    /**
     * Latest current conditions. display renders only when this id equals weatherConf's location
     * id.
     */
    private WeatherCurrent currentWeather;
    /**
     * Latest forecast. It is accepted only while currentWeather is set and its city id matches the
     * configured location.
     */
    private WeatherForecast forecastWeather;

    public WeatherFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param commandableId The controller Id that contains the weather component.
     * @return A new instance of fragment WeatherFragment.
     */
    public static WeatherFragment newInstance(long commandableId) {
        // The id is passed through arguments rather than a constructor, so the framework can
        // recreate the fragment with the empty constructor and still find it.
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CONTROLLER_ID, commandableId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the last loaded data so a recreated fragment can redraw without a new request.
        // The weatherConf restored here is replaced in onCreateView by the value read from
        // preferences.
        if (savedInstanceState != null) {
            currentWeather = (WeatherCurrent) savedInstanceState.getSerializable(STATE_CURRENT_WEATHER);
            forecastWeather = (WeatherForecast) savedInstanceState.getSerializable(STATE_FORECAST_WEATHER);
            weatherConf = (WeatherConf) savedInstanceState.getSerializable(STATE_WEATHER_CONF);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (currentWeather != null) {
            savedInstanceState.putSerializable(STATE_CURRENT_WEATHER, currentWeather);
        }
        if (forecastWeather != null) {
            savedInstanceState.putSerializable(STATE_FORECAST_WEATHER, forecastWeather);
        }
        if (weatherConf != null) {
            savedInstanceState.putSerializable(STATE_WEATHER_CONF, weatherConf);
        }
        // commandableId and isExpanded are always written, so onCreateView can read them whenever
        // a bundle exists.
        savedInstanceState.putLong(STATE_CONTROLLER_ID, commandableId);

        savedInstanceState.putBoolean(STATE_ITEM_EXPANDED, isExpanded);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.weather_fragment_layout, container, false);

        // recover saved information
        if (savedInstanceState != null) {
            commandableId = savedInstanceState.getLong(STATE_CONTROLLER_ID);
        } else {
            commandableId = getArguments().getLong(ARG_CONTROLLER_ID);
        }
        // The configuration is read from preferences on every view creation. This means a location
        // saved elsewhere is picked up even when the view is rebuilt from saved state.
        weatherConf = SharedPrefHelper.getWeatherConf(getActivity(), commandableId);

        // Expandable
        expandableLayout = view.findViewById(R.id.expandable_weather); // main layout
        FrameLayout headerLayout = expandableLayout.getHeaderLayout();
        FrameLayout contentLayout = expandableLayout.getContentLayout();

        // setup header and secondary header
        String weatherString = (getActivity() != null ? getActivity().getResources().getString(R.string.label_weather) : "");
        setUpHeader(expandableLayout, weatherString, R.drawable.ic_weather);

        // reuse references to UI labels
        emptyView = contentLayout.findViewById(R.id.empty_view_weather);
        btnAction = contentLayout.findViewById(R.id.button_weather_action);
        containerWeatherInformation = contentLayout.findViewById(R.id.container_weather_information);
        // The same button either sets a first location or changes it; only its label differs,
        // based on whether weatherConf is null.
        btnAction.setOnClickListener(v -> startPickLocation());

        // weather location
        textLocation = contentLayout.findViewById(R.id.text_weather_location);
        textLocation.setVisibility(View.VISIBLE);

        // weather current
        textCurrentTemp = contentLayout.findViewById(R.id.text_weather_current_temperature);
        textCurrentTempUnit = contentLayout.findViewById(R.id.text_weather_current_temperature_unit);

        // weather forecast
        layoutForecastRows = contentLayout.findViewById(R.id.layout_weather_forecast_rows);
        separatorWeatherForecast = contentLayout.findViewById(R.id.separator_weather_forecast);

        // progress bar
        viewProgress = contentLayout.findViewById(R.id.progress_weather);

        // data:
        WeatherUtil.getInstance(getContext()).addCurrentConditionsListener(this);
        // Both listeners are registered before init or display runs, so a load started below
        // reports back to this fragment. They are paired with the removals in onDestroyView.
        WeatherUtil.getInstance(getContext()).addForecastListener(this);

        // display data
        if (savedInstanceState == null) {
            // A fresh view checks whether the cached data fits the configured location and loads
            // if it does not. A restored view redraws the data that onCreate took from the bundle.
            init();
        } else {
            display();
        }
        // The label is chosen from weatherConf alone. This covers paths where display or init
        // returned before showHideEmptyView set it.
        btnAction.setText(weatherConf == null ? getActivity().getResources().getString(R.string.btn_set_location) : getActivity().getResources().getString(R.string.btn_change));

        // expandable layout
        if (savedInstanceState == null || !savedInstanceState.getBoolean(STATE_ITEM_EXPANDED)) {
            // The card starts collapsed unless the saved state says it was open.
            isExpanded = false;
            expandableLayout.hide();
        } else {
            isExpanded = true;
            expandableLayout.show();
        }

        headerLayout.setOnClickListener(v -> {
            Timber.d("onClick expand/collapse weather layout");

            // isOpened is checked as the layout stood when the click arrived, so a closed layout
            // means this click is opening it.
            isExpanded = checkIsExpanded(expandableLayout);
            if (!expandableLayout.isOpened()) { // if will be open
                setSecondaryHeaderVisibility(false);

                // Opening the card re-runs init, so the content is checked against the current
                // location and reloaded if stale.
                init();

                // scroll to the current weather item
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable fires 100 ms after the click and asks the parent
                        // ControllerEditFragment to scroll to the weather item. It skips the call
                        // when there is no parent fragment.
                        if (getParentFragment() != null) {
                            ((ControllerEditFragment) getParentFragment()).onChildExpanded(ControllerEditFragment.ITEM_WEATHER);
                        }
                    }
                }, 100);
            } else {
                // On collapse the secondary header is shown again with the location name and
                // temperature.
                displayHeader();
            }
        });

        return view;
    }

    private void init() {
        // Cached data is reused only when no location is set or currentWeather belongs to the
        // configured location. For example, with location id 42, a currentWeather with id 42 and a
        // forecast present, display runs; with currentWeather id 7, startLoad runs. With
        // weatherConf null and no forecast, startLoad itself shows the empty view.
        if (weatherConf == null || (currentWeather != null && currentWeather.getId() == weatherConf.getLocationId())) {
            if (forecastWeather != null) {
                if (weatherConf == null || currentWeather == null) { // no weather is selected
                    showHideEmptyView(true);
                } else {
                    display();
                }
            } else {
                startLoad();
            }
        } else {
            startLoad();
        }
    }

    /**
     * Start the {@link eu.jaltador.android.activity.WeatherActivity} to set/display the weather target location.
     */
    private void startPickLocation() {
        Timber.d("startPickLocation");
        Intent intent = new Intent(getActivity(), WeatherActivity.class);
        intent.putExtra("eu.jaltador.android.EXTRA_CONTROLLER_ID", commandableId);

        // Launches WeatherActivity for a result with request code 0, carrying commandableId as an
        // extra.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering stops the shared WeatherUtil instance from calling back into a fragment
        // whose views are gone.
        WeatherUtil.getInstance(getContext()).removeCurrentConditionsListener(this);
        WeatherUtil.getInstance(getContext()).removeForecastListener(this);
    }
    /**
     * Show Weather Data information and hide the empty view if available data. Otherwise show
     * empty placeholders, or the empty view if no location is configured.
     */
    public void display() {
        // Without a location, only the empty message and the set-location label are shown.
        if (getActivity() == null || weatherConf == null) { // not yet configured
            showHideEmptyView(true);
            return;
        }

        // A location is configured but data is missing, for example after a failed or pending
        // load. Placeholder rows and dashes are shown instead of the empty message.
        if (currentWeather == null || forecastWeather == null) { // configured but no data yet
            showEmptyForecastInformation();
            showHideEmptyView(false);
            return;
        }

        // Data cached for a different location is not rendered, and the view is left as it was.
        if (currentWeather.getId() != weatherConf.getLocationId()) {
            Timber.d("some kind of mixup, don't show the wrong location information");
            return;
        }

        showHideEmptyView(false);
        viewProgress.setVisibility(View.GONE);

        updateSecondaryHeader();

        setSecondaryHeaderVisibility(false);

        // The order of these calls matters. displayLocation sets the secondary header text to the
        // bare location name, and displayHeader runs last so the final text shows the name plus
        // temperature.
        displayCurrent();
        displayForecast();
        displayLocation();
        displayHeader();
    }

    private void displayHeader() {
        if (weatherConf != null) {
            setSecondaryHeaderVisibility(true);
            updateSecondaryHeader();
        }
    }

    /**
     * The header text is built from the location name and weatherConf's last temperature,
     * converted to the user's unit as an int; it does not use currentWeather's value.
     * currentWeather must still be non-null, otherwise the header is hidden.
     */
    public void updateSecondaryHeader() {
        if (weatherConf == null || currentWeather == null) {
            setSecondaryHeaderVisibility(false);
            return;
        }
        int temp = UnitConverter.getTempValueInt(getActivity(), weatherConf.getLastTemp());
        String text = (getActivity() != null ? getActivity().getResources().getString(R.string.text_weather_location_temp, weatherConf.getLocationName(), temp, UnitConverter.getDisplayTempUnit(getActivity())) : "");
        setSecondaryHeaderText(text);
    }

    /**
     * Update display of Location name according to current weather configuration.
     */
    private void displayLocation() {
        // textLocation is null until onCreateView has found it, so calls made before then do
        // nothing.
        if (textLocation == null) {
            return;
        }
        if (weatherConf != null) {
            textLocation.setVisibility(View.VISIBLE);
            textLocation.setText(weatherConf.getLocationName());
            setSecondaryHeaderText(weatherConf.getLocationName());
        }
    }

    /**
     * Update Weather Conditions data display.
     */
    private void displayCurrent() {
        if (getActivity() == null || currentWeather == null) { // not yet configured
            return;
        }

        Timber.d("displayCurrent");

        textCurrentTemp.setText(UnitConverter.getDisplayTempValue(getActivity(), currentWeather.getMain().getTemp()));
        textCurrentTempUnit.setText(UnitConverter.getDisplayTempUnit(getActivity()));
        // Both labels are made visible again because startLoad hid them while loading.
        textCurrentTemp.setVisibility(View.VISIBLE);
        textCurrentTempUnit.setVisibility(View.VISIBLE);
    }

    /**
     * Update weather forecast data display.
     */
    private void displayForecast() {
        if (getActivity() == null || layoutForecastRows == null || forecastWeather == null) { // not yet configured
            return;
        }

        Timber.d("displayForecast");

        ArrayList<WeatherForecastDay> days = forecastWeather.getList();
        // A null or empty list leaves the previously drawn rows in place.
        if (days != null && days.size() >= 1) {
            // clear
            layoutForecastRows.removeAllViews();

            int forecastsAdded = 0;
            // Days dated yesterday or earlier are skipped and do not count toward the row limit.
            // For example, if entry 0 is yesterday and the rest are future days, entries 1 to 5
            // are drawn.
            for (int i = 0; i < days.size() && forecastsAdded < DAY_COUNT_FOR_DISPLAY; i++) {
                WeatherForecastDay day = days.get(i);

                if (DateUtils.isYesterdayOrInPastDays(DateUtils.getCalFromWeatherTimestamp(day.getDt()))) {
                    Timber.d("displayForecast: Skipping a past value: %s", day);
                    continue;
                }

                addRow(layoutForecastRows, day);
                forecastsAdded++;
            }

            // startLoad hid the rows while loading, so they are shown again here.
            layoutForecastRows.setVisibility(View.VISIBLE);
        }
    }

    private void addRow(ViewGroup container, WeatherForecastDay day) {
        // inflate with attachToRoot true returns the container, not the row, so the new row is
        // fetched as the container's last child.
        LayoutInflater.from(getActivity()).inflate(R.layout.include_weather_row, container, true); // add row

        View row = container.getChildAt(container.getChildCount() - 1); // get last added view
        TextView rowDay = row.findViewById(R.id.text_weather_forecast_day);
        TextView rowMaxTemp = row.findViewById(R.id.text_weather_forecast_day_max_temp);
        TextView rowMinTemp = row.findViewById(R.id.text_weather_forecast_day_min_temp);
        ImageView rowIcon = row.findViewById(R.id.image_weather_forecast_day_icon);

        // fill row data
        rowDay.setText(DateUtils.getSmartWeekdayName(getActivity(), DateUtils.getCalFromWeatherTimestamp(day.getDt())));
        if (day.getTemp() != null) {
            rowMaxTemp.setText(getString(R.string.text_temp_limit)); // reset
            rowMinTemp.setText(getString(R.string.text_temp_limit)); // reset
            rowMaxTemp.setText(UnitConverter.getDisplayTempValue(getActivity(), day.getTemp().getDay()));
            rowMinTemp.setText(UnitConverter.getDisplayTempValue(getActivity(), day.getTemp().getNight()));
        } else {
            // When a day has no temperature block, both columns show the not-available text.
            rowMaxTemp.setText(getString(R.string.text_n_a));
            rowMinTemp.setText(getString(R.string.text_n_a));
        }

        // row icon
        int iconResId = day.getPrimaryWeather() != null ? Util.getImageResIdByName(getActivity(), WeatherUtil.formatWeatherIconName(day.getPrimaryWeather().getIcon())) : 0;

        // The icon id is 0 when the day has no primary weather or the formatted name matches no
        // drawable. INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned.
        if (iconResId != 0) {
            rowIcon.setImageResource(iconResId);
            rowIcon.setVisibility(View.VISIBLE);
        } else {
            rowIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Add empty forecast row.
     *
     * @param container The container for the rows.
     * @param date      The date of the row.
     */
    private void addEmptyForecastRow(ViewGroup container, Calendar date) {
        Timber.d("addEmptyForecastRow");

        // Only the day name is filled in; the temperature and icon views keep whatever the row
        // layout defines.
        LayoutInflater.from(getActivity()).inflate(R.layout.include_weather_row, container, true); // add row

        View row = container.getChildAt(container.getChildCount() - 1); // get last added view
        TextView rowDay = row.findViewById(R.id.text_weather_forecast_day);

        String nameOfDay = DateUtils.getSmartWeekdayName(getActivity(), date);
        rowDay.setText(nameOfDay);
    }

    /**
     * Initialize loading data for the current weather location.
     */
    private void startLoad() {
        // Without a location there is nothing to request, so the empty view is shown instead.
        if (weatherConf == null) {
            showHideEmptyView(true);
            return;
        }

        Timber.d("startLoad");

        // progress
        textLocation.setVisibility(View.INVISIBLE);
        // The content is hidden while the spinner shows. display, showHideEmptyView or the failure
        // callbacks later hide the progress bar again.
        textCurrentTemp.setVisibility(View.INVISIBLE);
        textCurrentTempUnit.setVisibility(View.INVISIBLE);
        layoutForecastRows.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);

        viewProgress.setVisibility(View.VISIBLE);

        // Only the current-conditions request starts here; the forecast is requested from
        // onWeatherCurrentSuccess. The controller id passed is read from the arguments, not from
        // commandableId.
        WeatherUtil.getInstance(getContext()).updateCurrentWeatherInfo(getActivity(), weatherConf.getLocationId(), false, getArguments().getLong(ARG_CONTROLLER_ID));
    }

    /**
     * Display empty view with a message or data information.
     *
     * @param empty indicates if empty message should be displayed.
     */
    private void showHideEmptyView(boolean empty) {
        // The progress bar is hidden in both branches, because either outcome ends loading.
        viewProgress.setVisibility(View.GONE);
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            layoutForecastRows.setVisibility(View.GONE);
            separatorWeatherForecast.setVisibility(View.GONE);

            if (getActivity() != null) {
                btnAction.setText(getActivity().getResources().getString(R.string.btn_set_location));
            }
        } else {
            emptyView.setVisibility(View.GONE);
            separatorWeatherForecast.setVisibility(View.VISIBLE);
            layoutForecastRows.setVisibility(View.VISIBLE);

            if (getActivity() != null) {
                btnAction.setText(getActivity().getResources().getString(R.string.btn_change));
            }
        }
    }

    @Override
    public void onWeatherCurrentSuccess(WeatherCurrent weatherCurrent) {
        if (getActivity() == null || weatherConf == null || weatherCurrent == null) { // not yet configured
            return;
        }

        Timber.d("onWeatherUtilCurrentConditionsUpdated - cityId: %s, resp: %s", weatherCurrent.getId(), weatherCurrent);
        // A result for another location means the location changed after this request started, so
        // it is ignored.
        if (weatherCurrent.getId() != weatherConf.getLocationId()) { // we changed location after we started loading current
            return;
        }

        this.currentWeather = weatherCurrent;
        // This is the second step of the chain: the forecast for the same location is requested
        // only after current conditions were accepted, with DAY_COUNT_FOR_REQUEST days.
        WeatherUtil.getInstance(getContext()).updateForecastInfo(getActivity(), weatherConf.getLocationId(), DAY_COUNT_FOR_REQUEST, false);
    }

    @Override
    public void onWeatherCurrentFailed(WeatherCurrent weatherCurrent) {
        if (getActivity() == null) {
            return;
        }

        Timber.e("onWeatherUtilCurrentConditionsUpdateFailed - cityId: %s", weatherCurrent.getId());

        // In demo mode the toast is suppressed, but the rest of the failure handling still runs.
        if (!isDemo()) {
            // toast
            Toast.makeText(getActivity(), getString(R.string.err_failed_to_get_current_weather), Toast.LENGTH_SHORT).show();
        }

        viewProgress.setVisibility(View.GONE);
        // With a location configured, placeholders replace the data. Without one,
        // showHideEmptyView(false) hides the empty message and sets the change label.
        if (weatherConf == null) {
            showHideEmptyView(false);
        } else {
            showEmptyForecastInformation();
        }
    }

    /**
     * If data loading failed show empty current and forecast data instead of the message.
     */
    private void showEmptyForecastInformation() {
        displayLocation();

        containerWeatherInformation.setVisibility(View.VISIBLE);

        // clear current
        int tempUnitId = SharedPrefHelper.getTemperatureUnitId(getActivity());
        if (getActivity() != null) {
            textCurrentTemp.setText(getActivity().getResources().getString(R.string.text_2_dash_marks));

            if (tempUnitId == UnitConverter.UNIT_ID_CELSIUS) {
                textCurrentTempUnit.setText(getActivity().getResources().getString(R.string.text_temp_celsius));
            } else if (tempUnitId == UnitConverter.UNIT_ID_FAHRENHEIT) {
                textCurrentTempUnit.setText(getActivity().getResources().getString(R.string.text_temp_fahrenheit));
            }
        }
        textCurrentTemp.setVisibility(View.VISIBLE);
        textCurrentTempUnit.setVisibility(View.VISIBLE);

        // clear forecast
        layoutForecastRows.removeAllViews();

        // display empty layout
        Calendar date = GregorianCalendar.getInstance(Locale.getDefault());
        // Placeholder rows start today and advance one day each. For example, on a Friday the five
        // rows run from Friday through Tuesday.
        for (int i = 0; i < DAY_COUNT_FOR_DISPLAY; i++) {
            addEmptyForecastRow(layoutForecastRows, date);
            date.add(Calendar.DAY_OF_WEEK, 1);
        }

        btnAction.setText(getActivity().getResources().getString(R.string.btn_change));

        layoutForecastRows.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWeatherDaysForecastSuccess(WeatherForecast weatherForecast) {
        // currentWeather is required, so a forecast that arrives before current conditions were
        // accepted is ignored.
        if (getActivity() == null || weatherForecast == null || currentWeather == null || weatherConf == null) { // not yet configured
            return;
        }

        Timber.d("onGetWeatherDaysForecastRequestSuccess - resp: %s", weatherForecast);
        if (weatherForecast.getCityId() != weatherConf.getLocationId()) { // we changed location after we started loading forecast
            return;
        }

        this.forecastWeather = weatherForecast;

        // Records the time of a complete update, meaning both current conditions and forecast were
        // received.
        CommonSharedPrefsHelper.setPrefLastWeatherUpdate(getActivity(), System.currentTimeMillis());

        display();
    }

    @Override
    public void onWeatherDaysForecastFailed(WeatherForecast weatherForecast) {
        Timber.e("onGetWeatherDaysForecastRequestFailed %s", weatherForecast);

        // toast
        Toast.makeText(getActivity(), getString(R.string.err_failed_to_get_weather_forecast), Toast.LENGTH_SHORT).show();

        viewProgress.setVisibility(View.GONE);
        // This uses the same fallback as the current-conditions failure: placeholders if a
        // location is set, otherwise the non-empty layout with the change label.
        if (weatherConf == null) {
            showHideEmptyView(false);
        } else {
            showEmptyForecastInformation();
        }
    }

    public void updateLocation(WeatherConf weatherConf) {
        // A null configuration only switches to the empty view and leaves the existing weatherConf
        // field unchanged.
        if (weatherConf == null) {
            Timber.d("updateLocation conf null");
            showHideEmptyView(true);
            return;
        }

        Timber.d("updateLocation()");

        // Results still in flight for the previous location are dropped later by the id checks in
        // the success callbacks.
        this.weatherConf = weatherConf;

        startLoad();
    }

    /**
     * Collapse the Fragment so the user can see the rest of the UI.
     */
    public void collapse() {
        // expandableLayout is null until onCreateView runs, so a collapse requested earlier is
        // ignored.
        if (expandableLayout == null) {
            return;
        }
        Timber.d("collapse()");

        collapse(expandableLayout);
        isExpanded = false;
    }
}
