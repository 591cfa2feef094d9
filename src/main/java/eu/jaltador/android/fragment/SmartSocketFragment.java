/*
 * Shows one smart socket's detail screen: a bar chart of energy consumption for today, this month,
 * this year or last year, the total with its cost and a limit indicator, a power toggle, and five
 * child fragments in collapsible containers. onCreateView restores the socket and the selected
 * chart, wires three use cases (taking over any retained instances), then fills demo data,
 * requests today's history, or loads history from the database, and finally builds the chart, the
 * children and the display. History from the network or the database goes through
 * SocketHistoryHelper.processHistoryData into updateData. updateData stores the maps and totals in
 * fields and redraws through selectChart when the type is the selected chart. A request in flight
 * is stored as a retained object under a per-socket key and removed again on success or failure,
 * so a recreated view picks up the same use case and its result.
 */
package eu.jaltador.android.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import eu.jaltador.android.R;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.ExpansionsHelper;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.SocketHistoryHelper;
import eu.jaltador.android.util.UnitConverter;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.ConsumptionHistory;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.Version;
import eu.jaltador.common.util.DateUtils;
import eu.jaltador.usecase.diagnostics.GetDiagnosticsUsecase;
import eu.jaltador.usecase.parameters.GetSocketParamHistoryUsecase;
import eu.jaltador.usecase.parameters.SetSocketParametersUsecase;
import eu.jaltador.usecase.schedule.GetSocketParametersUsecase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;

import timber.log.Timber;

/**
 * Acts as the listener for its own use cases, for DatabaseUtil save, load and delete callbacks,
 * and for dialog buttons, and exposes the socket id through CommandableIdProvider.
 */
public class SmartSocketFragment extends BaseFragment implements OnChartValueSelectedListener,
        SetSocketParametersUsecase.Listener,
        DatabaseUtil.SmartSocketSaveListener, GetSocketParamHistoryUsecase.Listener, GetSocketParametersUsecase.Listener, DatabaseUtil.LoadSocketHistoryListener, MessageDialogFragment.MessageDialogFragmentListener, DatabaseUtil.SmartSocketDeleteListener, CommandableIdProvider {
    /**
     * Identifiers for sub fragments
     */
    public static final int ITEM_TIMER = 0;
    public static final int ITEM_RTC = 1;
    public static final int ITEM_SETTINGS = 2;
    public static final int ITEM_NOTIFICATIONS = 3;
    public static final int ITEM_VERSION_INFO = 4;
    /**
     * Request code for the "socket not found" dialog; onMessageDialogFragmentButtonPressed and
     * onMessageDialogFragmentCanceled react only to this code. It shares the value 3 with
     * ITEM_NOTIFICATIONS, but the two are used in separate places.
     */
    public static final int REQUEST_CODE_EXPANSION_NOT_FOUND = 3;
    public static final String TAG_EXPANSION_NOT_FOUND = "eu.jaltador.android.TAG_EXPANSION_NOT_FOUND";
    private static final String TAG_MESSAGE_DIALOG = "eu.jaltador.android.TAG_MESSAGE_DIALOG";
    //Constants for chart minimum value display
    private static final float CHART_MINIMUM_CONSUMPTION_TO_DISPLAY = 0.02f;
    /**
     * The y axis uses the default label count when the shown total is 100 or more, and the low
     * count below that (see selectChart).
     */
    private static final int CHART_DEFAULT_LABEL_COUNT = 6;
    private static final int CHART_LOW_LABEL_COUNT = 2;
    /**
     * Child fragment tags; each setUp method looks a child up by its tag first, so a child
     * restored by the child fragment manager is not added a second time.
     */
    private static final String TAG_RTC_FRAGMENT = "eu.jaltador.android.TAG_RTC_FRAGMENT";
    private static final String TAG_SCHEDULES_FRAGMENT = "eu.jaltador.android.TAG_SCHEDULES_FRAGMENT";
    private static final String TAG_NOTIFICATIONS_FRAGMENT = "eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT";
    private static final String TAG_SETTINGS_FRAGMENT = "eu.jaltador.android.TAG_SETTINGS_FRAGMENT";
    private static final String ARG_SMART_SOCKET = "eu.jaltador.android.ARG_SMART_SOCKET";
    private static final String TAG_VERSION_INFO_FRAGMENT = "eu.jaltador.android.TAG_VERSION_INFO_FRAGMENT";
    /**
     * Bundle keys for the socket and the chosen chart; onCreateView prefers these over the
     * arguments, so changes made while the screen was open survive recreation.
     */
    private static final String STATE_SMART_SOCKET = "eu.jaltador.android.STATE_SMART_SOCKET";
    private static final String STATE_SELECTED_CHART = "eu.jaltador.android.STATE_SELECTED_CHART";

    /**
     * Request code for the error dialog from checkForErrors, which is shown without a target
     * listener.
     */
    private static final int REQUEST_CODE_MESSAGE_DIALOG = 0;
    /**
     * Prefixes combined with the socket by CommandableUtils.getRetainCommandSenderId to build one
     * retain key per socket for set-parameter requests and one for history requests.
     */
    private static final String RETAIN_FRAGMENT_PREFIX_SET_PARAM = "eu.jaltador.android.RETAIN_FRAGMENT_PREFIX_SET_PARAM";
    private static final String RETAIN_FRAGMENT_PREFIX_HISTORY = "eu.jaltador.android.RETAIN_FRAGMENT_PREFIX_HISTORY";
    /**
     * Assigned in onCreateView; setMenuVisibility treats null here as "view not created yet" and
     * does nothing.
     */
    private FragmentManager fragmentManager;
    /**
     * Socket data
     */
    private SmartSocket smartSocket;
    /**
     * Use cases created in onCreateView; the set and history ones may be swapped for retained
     * instances so a request started before recreation reports back to this fragment.
     */
    private GetSocketParametersUsecase getSocketParametersUsecase;
    private SetSocketParametersUsecase setSocketParametersUsecase;
    private GetSocketParamHistoryUsecase getSocketParamHistoryUsecase;

    /**
     * Chart data containers
     */
    private HashMap<String, Double> todaysData;
    /**
     * Keyed by index strings: hours from "0" for today, days and months from "1"; setData charts
     * today's values as they are and divides the others by 1000.
     */
    private HashMap<String, Double> currentMonthData;
    private HashMap<String, Double> lastYearData;
    private HashMap<String, Double> currentYearData;

    /**
     * Totals for each period, filled by updateData or setupDummyData; selectChart copies the
     * selected one into totalConsum.
     */
    private double todaysTotal;
    private double currentMonthTotal;
    private double currentYearTotal;
    private double lastYearTotal;
    /**
     * UI
     */
    private View view;
    private BarChart chart;
    /**
     * One of the CHART_TYPE values; decides which map setData draws, and is saved with the
     * instance state.
     */
    private int selectedChart;
    private View rtcContainer;
    private TextView textHwid;
    private TextView currency;
    private TextView totalCost;
    private TextView chartTitle;
    private TextView chartXaxisTitle;
    private View schedulesContainer;
    private View settingsContainer;
    private View notificationsContainer;
    private View versionInfoContainer;
    private ScrollView scrollView;
    private TextView btnToday;
    private TextView btnThisMonth;
    private TextView btnLastYear;
    private TextView btnCurrentYear;
    private TextView totalConsumption;
    private TextView consumUnit;
    private TextView textLimit;

    /**
     * Total of the selected chart; onUpdatePrice reuses it to recompute the cost without
     * redrawing.
     */
    private double totalConsum;
    /**
     * Resolved in setupChart only when a context is present; they stay 0 before that.
     */
    private int primaryBarColor;
    private int primaryTextColor;
    private AppCompatImageButton powerButton;

    /**
     * Passes the socket as a serializable argument; onCreateView reads it back when there is no
     * saved state.
     */
    public static SmartSocketFragment newInstance(SmartSocket socket) {
        SmartSocketFragment fragment = new SmartSocketFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SMART_SOCKET, socket);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current socket object, not the original argument, so a state changed by
        // callbacks survives recreation.
        outState.putSerializable(STATE_SMART_SOCKET, smartSocket);
        outState.putInt(STATE_SELECTED_CHART, selectedChart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.smart_socket_fragment_layout, container, false);
        // A saved copy wins over the arguments; with no saved state the selection starts at
        // today's chart.
        smartSocket = savedInstanceState != null ? (SmartSocket) savedInstanceState.getSerializable(STATE_SMART_SOCKET) : (SmartSocket) getArguments().getSerializable(ARG_SMART_SOCKET);
        selectedChart = savedInstanceState != null ? savedInstanceState.getInt(STATE_SELECTED_CHART) : CHART_TYPE_TODAY;

        TextView type = view.findViewById(R.id.text_label_type);
        // Falls back to an empty label when no activity is attached.
        type.setText(getActivity() != null ? getActivity().getResources().getString(R.string.text_type_smart_socket) : "");
        textHwid = view.findViewById(R.id.text_label_hwid);
        textLimit = view.findViewById(R.id.consumption_limit);
        totalConsumption = view.findViewById(R.id.text_consumption);
        consumUnit = view.findViewById(R.id.text_consumption_unit);
        currency = view.findViewById(R.id.text_consumption_cost_unit);
        totalCost = view.findViewById(R.id.text_consumption_cost);
        chartTitle = view.findViewById(R.id.text_chart_title);
        chartXaxisTitle = view.findViewById(R.id.x_axis_title);
        btnToday = view.findViewById(R.id.btn_today);
        btnThisMonth = view.findViewById(R.id.btn_this_month);
        btnLastYear = view.findViewById(R.id.btn_last_year);
        btnCurrentYear = view.findViewById(R.id.btn_current_year);

        // Each use case gets this fragment as listener right away; the retained-object lookup
        // below may replace the set and history ones.
        setSocketParametersUsecase = UseCaseProviderKt.provideSetSocketParametersUsecase();
        setSocketParametersUsecase.setListener(this);

        getSocketParametersUsecase = UseCaseProviderKt.provideGetSocketParametersUsecase();
        getSocketParametersUsecase.setListener(this);

        getSocketParamHistoryUsecase = UseCaseProviderKt.provideGetSocketParamHistoryUsecase();
        getSocketParamHistoryUsecase.setListener(this);
        // Period buttons show the current month, current year and last year as text from
        // DateUtils.
        setbtnText();

        //Todays data button
        btnToday.setOnClickListener((view -> {
            // The selection is set before the request so the asynchronous result in updateData
            // matches selectedChart and redraws; selectChart draws whatever is cached in the
            // meantime.
            selectedChart = CHART_TYPE_TODAY;
            requestTodaysData();
            selectChart();
        }));
        //This months data button
        btnThisMonth.setOnClickListener((view -> {
            selectedChart = CHART_TYPE_THIS_MONTH;
            requestThisMonthData();
            selectChart();
        }));
        //This years data button
        btnCurrentYear.setOnClickListener((view -> {
            selectedChart = CHART_TYPE_CURRENT_YEAR;
            requestCurrentYearsData();
            selectChart();
        }));
        //Last year's data button
        btnLastYear.setOnClickListener((view -> {
            selectedChart = CHART_TYPE_LAST_YEAR;
            requestLastYearsData();
            selectChart();
        }));

        powerButton = view.findViewById(R.id.btn_on_off);
        // In demo mode the state flips locally between "on" and "off". Otherwise applyState sends
        // the opposite state, and display shows the unchanged state until
        // onSetSocketParametersSuccess delivers the new one.
        powerButton.setOnClickListener((view -> {
            if (isDemo()) {
                smartSocket.setState(smartSocket.getState().equals("on") ? "off" : "on");
                display();
            } else {
                applyState();
                display();
            }
        }));

        // Also signals to setMenuVisibility that the view now exists.
        fragmentManager = getChildFragmentManager();

        // A retained use case from before recreation takes the place of the new one, and the
        // listener is set again so its result reaches this instance.
        String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_SET_PARAM, smartSocket);
        Object retainedTemp = getRetainObject(retainFragmentTag);
        if (retainedTemp instanceof SetSocketParametersUsecase) {
            setSocketParametersUsecase = (SetSocketParametersUsecase) retainedTemp;
        }
        setSocketParametersUsecase.setListener(this);

        // Same reattachment for a history request in flight.
        retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_HISTORY, smartSocket);
        retainedTemp = getRetainObject(retainFragmentTag);
        if (retainedTemp instanceof GetSocketParamHistoryUsecase) {
            getSocketParamHistoryUsecase = (GetSocketParamHistoryUsecase) retainedTemp;
        }
        getSocketParamHistoryUsecase.setListener(this);

        // Demo mode fills fixed random data. A first creation asks the server for today's history;
        // a recreation reloads the cached history from the database instead.
        if(isDemo()) {
            setupDummyData();
        } else {
            if (savedInstanceState == null) {
                requestTodaysData();
            } else {
                loadData();
            }
        }

        // The chart must exist before display, because display calls selectChart, which calls
        // setData on the chart.
        setupChart();
        setUpFragments();
        display();
        return view;
    }

    /**
     * Button labels come from the current date, so they are set once per view creation.
     */
    private void setbtnText() {
        btnThisMonth.setText(DateUtils.getCurrentMonthString());
        btnCurrentYear.setText(DateUtils.getCurrentYearString());
        btnLastYear.setText(DateUtils.getLastYearString());
    }

    /**
     * Retains the use case under the socket's key before sending, so the request outlives a view
     * recreation; the key is removed in both result callbacks.
     */
    private void applyState() {
        if (isDemo()) return;
        Timber.d("applyState");

        String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_SET_PARAM, smartSocket);
        setRetainObject(retainFragmentTag, setSocketParametersUsecase);

        // Calculating state that the controller should be applied
        String state = TextUtils.equals(smartSocket.getState(), "on") ? "off" : "on";

        // The requested state is the opposite of the current one by exact match on "on": "on"
        // sends "off"; "off", an empty string or null send "on".
        setSocketParametersUsecase.setSocketParameters(smartSocket, state);
    }

    /**
     * Needs the use case, a controller and its cid, otherwise nothing is sent. The chart type
     * travels with the request so onGetSocketParamHistorySuccess knows which map to fill.
     */
    private void requestThisMonthData() {
        if (isDemo()) return;
        if (getSocketParamHistoryUsecase != null && smartSocket.getController() != null && smartSocket.getController().getCid() != null) {
            String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_HISTORY, smartSocket);
            setRetainObject(retainFragmentTag, getSocketParamHistoryUsecase);
            getSocketParamHistoryUsecase.getSocketParamHistory(smartSocket.getController().getCid(), smartSocket.getController().getHwid(), smartSocket.getHwid(), SocketHistoryHelper.getParamHistoryInputForThisMonth(), CHART_TYPE_THIS_MONTH, this);
        }
    }

    /**
     * Same as the monthly request but with today's input from SocketHistoryHelper and
     * CHART_TYPE_TODAY.
     */
    private void requestTodaysData() {
        if (isDemo()) return;
        if (getSocketParamHistoryUsecase != null && smartSocket.getController() != null && smartSocket.getController().getCid() != null) {
            String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_HISTORY, smartSocket);
            setRetainObject(retainFragmentTag, getSocketParamHistoryUsecase);
            getSocketParamHistoryUsecase.getSocketParamHistory(smartSocket.getController().getCid(), smartSocket.getController().getHwid(), smartSocket.getHwid(), SocketHistoryHelper.getParamHistoryInputForToday(), CHART_TYPE_TODAY, this);
        }
    }

    /**
     * Same pattern for last year's history; the result lands in lastYearData.
     */
    private void requestLastYearsData() {
        if (isDemo()) return;
        if (getSocketParamHistoryUsecase != null && smartSocket.getController() != null && smartSocket.getController().getCid() != null) {
            String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_HISTORY, smartSocket);
            setRetainObject(retainFragmentTag, getSocketParamHistoryUsecase);
            getSocketParamHistoryUsecase.getSocketParamHistory(smartSocket.getController().getCid(), smartSocket.getController().getHwid(), smartSocket.getHwid(), SocketHistoryHelper.getParamHistoryInputForLastYear(), CHART_TYPE_LAST_YEAR, this);
        }
    }

    /**
     * Same pattern for the current year; updateData later merges the current month's total into
     * this result.
     */
    private void requestCurrentYearsData() {
        if (isDemo()) return;
        if (getSocketParamHistoryUsecase != null && smartSocket.getController() != null && smartSocket.getController().getCid() != null) {
            String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_HISTORY, smartSocket);
            setRetainObject(retainFragmentTag, getSocketParamHistoryUsecase);
            getSocketParamHistoryUsecase.getSocketParamHistory(smartSocket.getController().getCid(), smartSocket.getController().getHwid(), smartSocket.getHwid(), SocketHistoryHelper.getParamHistoryInputForCurrentYear(), CHART_TYPE_CURRENT_YEAR, this);
        }
    }

    /**
     * Clears the use cases and drops their listener so a retained use case no longer calls into a
     * destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (setSocketParametersUsecase != null) {
            setSocketParametersUsecase.clear();
            setSocketParametersUsecase.setListener(null);  // ...and remove original reference
        }
        if (getSocketParamHistoryUsecase != null) {
            getSocketParametersUsecase.clear();
            getSocketParamHistoryUsecase.setListener(null);  // ...and remove original reference
        }

        if (getSocketParametersUsecase != null) {
            getSocketParametersUsecase.clear();
            getSocketParametersUsecase.setListener(null);  // ...and remove original reference

        }
    }

    /**
     * Display current values on all the UI components
     */
    private void display() {
        // Callbacks can arrive after detach; with no activity nothing is drawn.
        if (getActivity() == null) {
            Timber.d("display() -- getActivity() = null");
            return;
        }
        Timber.d("display()");
        // Redraws the chart, total, limit and cost before the icon and label are refreshed.
        selectChart();

        currency.setText(SharedPrefHelper.getCurrencyUnit(getActivity()));

        // The "on" check ignores case; a null socket shows the off icon.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), smartSocket != null && "on".equalsIgnoreCase(smartSocket.getState()) ? R.drawable.ic_switch_on : R.drawable.ic_switch_off);
        powerButton.setBackgroundDrawable(drawable);
        // The hardware id label is shown only when the socket has no name.
        if (TextUtils.isEmpty(smartSocket.getName()) || smartSocket.getName() == null) {
            textHwid.setText(getActivity().getResources().getString(R.string.text_label_socket_hwid, smartSocket.getHwid()));
            textHwid.setVisibility(View.VISIBLE);
        } else {
            textHwid.setVisibility(View.GONE);
        }
    }

    /**
     * Initializes chart by applying basic properties
     */
    private void setupChart() {
        // Sets fixed styling only; bars and labels are supplied later by setData.
        Timber.d("setupChart()");
        // Without a context the colors stay 0 and the axes and bars are drawn with that value.
        if (getContext() != null) {
            primaryTextColor = ContextCompat.getColor(getContext(), R.color.chart_axis_text);
            primaryBarColor = ContextCompat.getColor(getContext(), R.color.chart_bar_color);
        }

        chart = view.findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        chart.getPaint(Chart.PAINT_INFO).setColor(primaryTextColor);
        // Values are hidden per data set in setData anyway; this limits how many the chart would
        // draw.
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);

        // Disable Double tap to zoom
        chart.setDoubleTapToZoomEnabled(false);

        // Disable scaling
        chart.setScaleEnabled(false);

        // Disable touch events
        chart.setTouchEnabled(false);

        // With touch, scaling and double-tap disabled the chart is display only, which is why the
        // selection callbacks are empty.
        chart.setDrawGridBackground(false);

        chart.getLegend().setEnabled(false);

        chart.getAxisRight().setEnabled(false);

        chart.setBackgroundColor(Color.TRANSPARENT);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(primaryTextColor);
        xAxis.setAxisLineColor(primaryBarColor);
        // Granularity 1 keeps one x label per bar index, matching the IndexAxisValueFormatter set
        // in setData.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setLabelCount(CHART_DEFAULT_LABEL_COUNT, false);
        // Shows up to three decimals and drops trailing zeros, e.g. 0.125 as "0.125" and 2.0 as
        // "2".
        ValueFormatter custom = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("0.###");
                return mFormat.format(value);
            }
        };
        leftAxis.setValueFormatter(custom);
        // The axis starts at the same 0.02 threshold under which setData sets bars to zero.
        leftAxis.setAxisMinimum(CHART_MINIMUM_CONSUMPTION_TO_DISPLAY);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the tallest bar.
        leftAxis.setSpaceTop(15f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(primaryTextColor);
        leftAxis.setAxisLineColor(primaryBarColor);
    }

    /**
     * Update all listed prices with new unit price
     */
    private void updateTotalCost(double consumptionValue) {
        // Cost is the consumption divided by 1000, times the unit price, rounded to cents. With
        // 2500 and a price of 0.2: 2.5 * 0.2 = 0.5, shown as "0.50".
        if (getActivity() == null) {
            Timber.d("updateTotalCost - getActivity is null");
            return;
        }
        Timber.d("updateTotalCost for %s", smartSocket.getId());
        double cost;
        double unitPrice = SharedPrefHelper.getUnitPrice(getActivity());
        // The negated comparison also catches NaN; a stored price of -1 or lower counts as unset
        // and a price of 1 is used.
        if (!(unitPrice > -1)) // Unit price is not set
            unitPrice = 1;
        cost = Math.round(consumptionValue / 1000 * unitPrice * 100.0) / 100.0;

        DecimalFormat df;
        // Costs above 1000 lose their decimals, e.g. 1234.57 is shown as "1235".
        if (cost > 1000) {
            df = new DecimalFormat("0");
        } else {
            df = new DecimalFormat("0.00");
        }

        String str = df.format(cost);
        totalCost.setText(str);
    }

    /**
     * Adds the child fragments to their containers
     */
    private void setUpFragments() {
        // Containers are looked up here because onChildExpanded later scrolls to their top
        // positions.
        rtcContainer = view.findViewById(R.id.container_real_time_consumption);
        schedulesContainer = view.findViewById(R.id.container_schedules);
        notificationsContainer = view.findViewById(R.id.container_notifications);
        settingsContainer = view.findViewById(R.id.container_settings);
        versionInfoContainer = view.findViewById(R.id.container_version_info);
        scrollView = view.findViewById(R.id.scrollView);

        // Each call adds its child only if no fragment with that tag exists yet.
        setUpRtcFragment();
        setUpSchedulesFragment();
        setUpNotification();
        setUpSettingsFragment();
        setUpVersionInfo();
        // Hands the socket to the schedules child if it can already be found by tag.
        onUpdateSchedules();
    }

    /**
     * When the child already exists the begun transaction is left uncommitted and has no effect.
     */
    private void setUpRtcFragment() {
        Timber.d("setUpRtcFragment()");
        RealTimeConsumptionFragment rtcFragment = (RealTimeConsumptionFragment) getChildFragmentManager().findFragmentByTag(TAG_RTC_FRAGMENT);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (rtcFragment == null) {
            transaction.add(R.id.container_real_time_consumption, RealTimeConsumptionFragment.newInstance(smartSocket), TAG_RTC_FRAGMENT).commit();
        }
    }

    /**
     * Same add-once pattern for the schedules child in its container.
     */
    private void setUpSchedulesFragment() {
        Timber.d("setUpSchedulesFragment()");
        SchedulesFragment schedulesFragment = (SchedulesFragment) getChildFragmentManager().findFragmentByTag(TAG_SCHEDULES_FRAGMENT);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (schedulesFragment == null) {
            transaction.add(R.id.container_schedules, SchedulesFragment.newInstance(smartSocket), TAG_SCHEDULES_FRAGMENT).commit();
        }
    }

    /**
     * Same add-once pattern for the notifications child.
     */
    private void setUpNotification() {
        Timber.d("setUpRtcNotification()");
        SocketNotificationFragment socketNotificationFragment = (SocketNotificationFragment) getChildFragmentManager().findFragmentByTag(TAG_NOTIFICATIONS_FRAGMENT);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (socketNotificationFragment == null) {
            transaction.add(R.id.container_notifications, SocketNotificationFragment.newInstance(smartSocket), TAG_NOTIFICATIONS_FRAGMENT).commit();
        }
    }

    /**
     * Same add-once pattern for the settings child.
     */
    private void setUpSettingsFragment() {
        Timber.d("setUpSettingsFragment()");
        SettingsFragment settingsFragment = (SettingsFragment) getChildFragmentManager().findFragmentByTag(TAG_SETTINGS_FRAGMENT);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (settingsFragment == null) {
            transaction.add(R.id.container_settings, SettingsFragment.newInstance(smartSocket), TAG_SETTINGS_FRAGMENT).commit();
        }
    }

    /**
     * Same add-once pattern for the version info child.
     */
    private void setUpVersionInfo() {
        Timber.d("setUpSettingsFragment()");
        VersionInfoFragment versionInfoFragment = (VersionInfoFragment) getChildFragmentManager().findFragmentByTag(TAG_VERSION_INFO_FRAGMENT);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (versionInfoFragment == null) {
            transaction.add(R.id.container_version_info, VersionInfoFragment.newInstance(smartSocket), TAG_VERSION_INFO_FRAGMENT).commit();
        }
    }

    /**
     * Central redraw: marks the period button, draws the bars, then updates total, unit, label
     * count, limit text and cost. It returns early without an activity or socket.
     */
    private void selectChart() {
        if (getActivity() == null || smartSocket == null) {
            Timber.d("selectChart() no activity attached");
            return;
        }

        // Marking the button of the selected chart
        btnToday.setSelected(selectedChart == CHART_TYPE_TODAY);
        btnThisMonth.setSelected(selectedChart == CHART_TYPE_THIS_MONTH);
        btnCurrentYear.setSelected(selectedChart == CHART_TYPE_CURRENT_YEAR);
        btnLastYear.setSelected(selectedChart == CHART_TYPE_LAST_YEAR);

        // The limit is daily for today, monthly for this month, and monthly times 12 for both year
        // charts; a monthly limit of 30 gives 360.
        double consumptionLimit = 0;
        switch (selectedChart) {
            case CHART_TYPE_TODAY:
                setData(CHART_TYPE_TODAY);
                totalConsum = todaysTotal;
                consumptionLimit = smartSocket.getDailyLimit();
                chartTitle.setText(DateUtils.getTodaysDateString());
                chartXaxisTitle.setText(getString(R.string.chart_x_axis_hours));
                break;
            case CHART_TYPE_THIS_MONTH:
                setData(CHART_TYPE_THIS_MONTH);
                totalConsum = currentMonthTotal;
                consumptionLimit = smartSocket.getMonthlyLimit();
                chartTitle.setText(DateUtils.getCurrentMonthAndYearString());
                chartXaxisTitle.setText(getString(R.string.chart_x_axis_days));
                break;
            case CHART_TYPE_CURRENT_YEAR:
                setData(CHART_TYPE_CURRENT_YEAR);
                totalConsum = currentYearTotal;
                consumptionLimit = smartSocket.getMonthlyLimit() * 12.0;
                chartXaxisTitle.setText(getString(R.string.chart_x_axis_month));
                chartTitle.setText(DateUtils.getCurrentYearString());

                break;
            case CHART_TYPE_LAST_YEAR:
                setData(CHART_TYPE_LAST_YEAR);
                totalConsum = lastYearTotal;
                consumptionLimit = smartSocket.getMonthlyLimit() * 12.0;
                chartXaxisTitle.setText(getString(R.string.chart_x_axis_year));
                chartTitle.setText(DateUtils.getLastYearString());
                break;
        }

        // Refreshing chart
        chart.invalidate();

        // Updating consumption total
        Pair<Float, String> result = UnitConverter.getConsumptionUnit(totalConsum);
        // The converter returns a scaled value and a unit; "Wh" is shown without decimals and any
        // other unit with two.
        String decimalFormatString;
        if (result.second != null && result.second.equals("Wh")) {
            decimalFormatString = "#0";
        } else {
            decimalFormatString = "#0.00";
        }
        DecimalFormat df = new DecimalFormat(decimalFormatString);
        String str = df.format(result.first);
        totalConsumption.setText(str);
        consumUnit.setText(result.second);

        // Small totals get only two y labels, which keeps the axis from crowding labels over a
        // short range.
        if (totalConsum < 100.0) {
            chart.getAxisLeft().setLabelCount(CHART_LOW_LABEL_COUNT, false);
        } else {
            chart.getAxisLeft().setLabelCount(CHART_DEFAULT_LABEL_COUNT, false);
        }
        // Updating limit text
        textLimit.setText(getString(R.string.text_consumption_limit, String.valueOf(consumptionLimit)));
        // The limit is compared after multiplying by 1000, so the total is in units a thousand
        // times smaller; a limit of 5 is reached at a total of 5000 and then gets the second
        // color.
        if (getContext() != null)
            if (totalConsum >= consumptionLimit * 1000) {
                textLimit.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_generic_2));
            } else {
                textLimit.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_generic_1));
            }
        // Cost follows the total of the chart just selected.
        updateTotalCost(totalConsum);
    }

    /**
     * Applies only to a SmartSocket with the same id as the shown one. It replaces the local copy,
     * tells MainActivity about the change, then redraws.
     */
    public void onSettingsUpdated(Commandable commandable) {
        Timber.d("onSettingsUpdated()");
        if (commandable instanceof SmartSocket && smartSocket.getId() == commandable.getId()) {
            smartSocket = (SmartSocket) commandable;
            if (getActivity() == null) return;
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).commandableChanged(smartSocket);
            }
            display();
        }
    }

    /**
     * Called by SetSocketParametersUsecase every time SmartSocket's parameters are received.
     */
    @Override
    public void onSetSocketParametersSuccess(String newState, double voltage, double current, double power, double consumption, ArrayList<String> errors) {
        // The retained entry is removed first so a later recreation does not take over a finished
        // use case.
        Timber.d("onSetSocketParametersRequestSuccess");

        String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_SET_PARAM, smartSocket);
        removeRetainObject(retainFragmentTag, SetSocketParametersUsecase.class);

        // Copies the reported values into the local socket; checkForErrors must run after
        // setErrors and setState, since it reads both.
        smartSocket.setState(newState);
        smartSocket.setVoltage(voltage);
        smartSocket.setCurrent(current);
        smartSocket.setPower(power);
        smartSocket.setConsumption(consumption);
        smartSocket.setErrors(errors);
        checkForErrors();
        display();
    }

    /**
     * Without an activity this only logs and still goes on; checkExpansionExists guards its own UI
     * callbacks.
     */
    @Override
    public void onSetSocketParametersFailed() {
        if (getActivity() == null) {
            Timber.d("onSetSocketParametersRequestFailed() getActivity == null");
        }
        Timber.d("onSetSocketParametersRequestFailed()");
        // A failed command leads to a check of whether the socket still exists on its controller.
        checkExpansionExists();
        String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_SET_PARAM, smartSocket);
        removeRetainObject(retainFragmentTag, SetSocketParametersUsecase.class);
    }

    /**
     * An empty state is skipped; the dialog handlers below set the state to "" after the user
     * answers the not-found dialog, so it is not asked again.
     */
    private void checkExpansionExists() {
        if (smartSocket == null || smartSocket.getState().isEmpty())
            return;
        ExpansionsHelper.checkSmartSocketExist(smartSocket, new ExpansionsHelper.ExpansionExistsListener() {
            @Override
            public void onExpansionPresent() {
                if (getActivity() == null) return;
                Timber.d("onExpansionPresent()");

            }

            @Override
            public void onExpansionNotPresent() {
                // Offers cancel, hide and delete buttons and routes the answer to this fragment
                // with REQUEST_CODE_EXPANSION_NOT_FOUND.
                Timber.d("onExpansionNotPresent()");
                if (getActivity() == null)
                    return;
                MessageDialogFragment dialog = MessageDialogFragment.newInstance(getActivity().
                        getString(R.string.app_name), getString(R.string.text_err_socket_not_found), getString(R.string.btn_cancel), getString(R.string.btn_socket_dialog_hide), getString(R.string.txt_btn_delete));
                DialogHelper.showDialogFragment(getActivity(), dialog, TAG_EXPANSION_NOT_FOUND, SmartSocketFragment.this, REQUEST_CODE_EXPANSION_NOT_FOUND);
            }

            @Override
            public void onExpansionExistsRequestFailed() {
                // Tells the user the check itself could not be sent.
                if (getActivity() == null) return;
                Timber.d("onExpansionExistsRequestFailed()");
                Toast.makeText(getActivity(), getString(R.string.text_failed_to_send_command), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the new history in the database, with the outcome only logged, and turns it into
     * chart data through updateData.
     */
    @Override
    public void onGetSocketParamHistorySuccess(@ChartType int type, ArrayList<ConsumptionHistory> historyList) {
        if (getActivity() == null) return;
        String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_HISTORY, smartSocket);
        removeRetainObject(retainFragmentTag, GetSocketParamHistoryUsecase.class);

        //Saving history in database
        DatabaseUtil.saveParameterHistory(getActivity(), smartSocket.getId(), type, historyList, new DatabaseUtil.SaveSocketHistoryListener() {
            @Override
            public void onSocketHistorySaved() {
                Timber.d("onSocketHistorySaved()");
            }

            @Override
            public void onSocketHistorySavingFailed() {
                Timber.d("onSocketHistorySavingFailed()");
            }
        });

        // The type passed to the request comes back here and selects which map updateData fills.
        SocketHistoryHelper.processHistoryData(type, historyList, this::updateData);
    }

    /**
     * Removes the retained entry and redraws with whatever data is cached.
     */
    @Override
    public void onGetSocketParamHistoryFailed() {
        String retainFragmentTag = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX_HISTORY, smartSocket);
        removeRetainObject(retainFragmentTag, GetSocketParamHistoryUsecase.class);
        selectChart();
    }

    /**
     * Called by DatabaseUtil when smart socket is saved without errors
     */
    @Override
    public void onSmartSocketSaved(SmartSocket smartSocket) {
        // Replaces the local socket with the saved one and redraws.
        this.smartSocket = smartSocket;
        display();
    }

    /**
     * Called by DatabaseUtil when smart socket failed to save
     */
    @Override
    public void onSmartSocketSavingFailed() {
        // Shows a generic error toast when saving fails.
        Timber.d("onSmartSocketSavingFailed");
        Toast.makeText(getContext(), getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Called whenever SmartSocket's parameters should be refreshed
     */
    private void getSocketParameters() {
        // Needs an activity, the use case, a controller and its cid; otherwise it returns without
        // a request.
        if (isDemo()) return;
        if (getActivity() == null || getSocketParametersUsecase == null || smartSocket.getController() == null || smartSocket.getController().getCid() == null)
            return;
        getSocketParametersUsecase.getSocketParameters(smartSocket, getCommandableId(), smartSocket.getHwid());
    }

    /**
     * A null socket is ignored; otherwise the new socket is shown and its errors are checked.
     */
    public void onParametersUpdated(SmartSocket socket) {
        if (socket == null || getActivity() == null) return;
        smartSocket = socket;
        checkForErrors();
        display();
    }

    /**
     * Rereads the currency unit and recomputes the cost from the current total, leaving the chart
     * as it is.
     */
    public void onUpdatePrice() {
        if (smartSocket == null || getActivity() == null) return;
        currency.setText(SharedPrefHelper.getCurrencyUnit(getActivity()));
        updateTotalCost(totalConsum);
    }

    /**
     * Called by GetSocketParametersUsecase every time SmartSocket's parameters are received.
     */
    @Override
    public void onGetSocketParametersSuccess(SmartSocket smartSocket, boolean isUpdated) {
        // Replaces the local socket with the received one and redraws.
        this.smartSocket = smartSocket;
        display();
    }

    /**
     * Called by GetSocketParametersUsecase if SmartSocket's parameters failed to be received.
     */
    @Override
    public void onGetSocketParametersFailed(double voltage, double current, double power) {
        // The voltage, current and power values are not used; only the existence check runs.
        checkExpansionExists();
    }

    /**
     * Returns -1 when no socket is set.
     */
    @Override
    public long getCommandableId() {
        if (smartSocket == null) return -1;
        return smartSocket.getId();
    }

    /**
     * Builds x labels and bar entries for one chart type and puts them on the chart. With no data
     * only labels are drawn and no bars. Month and year keys start at "1", so key i goes to bar
     * i-1: key "3" with 1500 becomes bar 2 with height 1.5.
     */
    private void setData(@ChartType int type) {

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();

        float consumptionValue;
        switch (type) {
            case CHART_TYPE_TODAY:
                if (todaysData == null || todaysData.isEmpty()) {
                    // No data for today gives 24 hour labels from "0" to "23".
                    for (int i = 0; i <= 23; i++) {
                        xVals.add(Integer.toString(i));
                    }
                } else {
                    // Keys are read by index up to the map size; a missing index gets a zero bar
                    // and keeps its label.
                    for (int i = 0; i < todaysData.size(); i++) {
                        String key = String.valueOf(i);
                        xVals.add(key);
                        if (todaysData.get(key) != null) {
                            consumptionValue = Objects.requireNonNull(todaysData.get(key)).floatValue();
                        } else {
                            consumptionValue = 0f;
                        }
                        // Bars below 0.02 are drawn as zero; a value of 0.015 becomes 0.
                        if (consumptionValue < CHART_MINIMUM_CONSUMPTION_TO_DISPLAY)
                            consumptionValue = 0f;
                        yVals.add(new BarEntry(i, consumptionValue));
                    }
                }
                break;
            case CHART_TYPE_THIS_MONTH:
                if (currentMonthData == null || currentMonthData.isEmpty()) {
                    // No monthly data gives one label per day of the current month, e.g. 30 labels
                    // in a 30-day month.
                    Calendar cal = Calendar.getInstance();
                    int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                    for (int i = 1; i <= daysInMonth; i++) {
                        xVals.add(Integer.toString(i));
                    }
                } else {
                    for (int i = 1; i <= currentMonthData.size(); i++) {
                        String key = String.valueOf(i);
                        xVals.add(key);
                        if (currentMonthData.get(key) != null) {
                            // Monthly values are divided by 1000 before drawing, unlike today's
                            // values.
                            consumptionValue = Objects.requireNonNull(currentMonthData.get(key)).floatValue() / 1000;
                        } else {
                            consumptionValue = 0f;
                        }
                        if (consumptionValue < CHART_MINIMUM_CONSUMPTION_TO_DISPLAY)
                            consumptionValue = 0f;
                        yVals.add(new BarEntry(i - 1, consumptionValue));
                    }
                }
                break;
            case CHART_TYPE_CURRENT_YEAR:
                // A year map with fewer than 12 entries is treated like an empty one: 12 labels
                // and no bars.
                if (currentYearData == null || currentYearData.isEmpty() || currentYearData.size() < 12) {
                    for (int i = 1; i <= 12; i++) {
                        xVals.add(Integer.toString(i));
                    }
                } else {
                    for (int i = 1; i <= currentYearData.size(); i++) {
                        String key = String.valueOf(i);
                        xVals.add(key);
                        if (currentYearData.get(key) != null) {
                            consumptionValue = Objects.requireNonNull(currentYearData.get(key)).floatValue() / 1000;
                        } else {
                            consumptionValue = 0f;
                        }
                        if (consumptionValue < CHART_MINIMUM_CONSUMPTION_TO_DISPLAY)
                            consumptionValue = 0f;
                        yVals.add(new BarEntry(i - 1, consumptionValue));
                    }
                }
                break;
            case CHART_TYPE_LAST_YEAR:
                // No data for last year gives a single label with last year's text.
                if (lastYearData == null || lastYearData.isEmpty()) {
                    xVals.add(DateUtils.getLastYearString());
                } else {
                    // Only the first key with a value is shown
                    for (String key : lastYearData.keySet()) {
                        // HashMap iteration order is unspecified, so with several non-null keys
                        // the chosen one does not follow key order; the single bar sits at index
                        // 0.
                        if (lastYearData.get(key) == null) continue;
                        xVals.add(key);
                        consumptionValue = Objects.requireNonNull(lastYearData.get(key)).floatValue() / 1000;
                        if (consumptionValue < CHART_MINIMUM_CONSUMPTION_TO_DISPLAY)
                            consumptionValue = 0f;
                        yVals.add(new BarEntry(0, consumptionValue));
                        break;
                    }
                }
                break;
            default:
                break;
        }

        // Value labels are hidden; only bar heights are drawn.
        BarDataSet set1 = new BarDataSet(yVals, "kWh");
        set1.setDrawValues(false);

        BarData data = new BarData(set1);
        data.setValueTextSize(10f);
        // A bar width of 0.65 leaves a gap between neighbouring bars.
        data.setBarWidth(0.65f);

        //Choose Bar color
        set1.setColor(primaryBarColor);

        XAxis xaxis = chart.getXAxis();
        // The labels map to bar indices, and the axis maximum equals the label count, e.g. 24 for
        // today.
        xaxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
        xaxis.setAxisMaximum(xVals.size());

        chart.setData(data);
        // Fit bars keeps the outer bars fully visible at the axis edges.
        chart.setFitBars(true);
        chart.invalidate();
    }

    /**
     * Called whenever SmartSocket should be loaded - eg. via swipe
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Used as the visibility signal for this page. Before onCreateView has run it does
        // nothing. When shown, it refreshes today's history if today is selected and fetches
        // socket parameters, and it forwards visibility to the real-time child both ways.
        super.setMenuVisibility(menuVisible);
        if (fragmentManager == null) return;
        if (selectedChart == CHART_TYPE_TODAY && menuVisible) {
            requestTodaysData();
        }
        if (menuVisible)
            getSocketParameters();
        // The real-time child gets both shown and hidden, so it can react to leaving the page too.
        RealTimeConsumptionFragment realTimeConsumptionFragment = (RealTimeConsumptionFragment) getChildFragmentManager().findFragmentByTag(TAG_RTC_FRAGMENT);
        if (realTimeConsumptionFragment != null) {
            realTimeConsumptionFragment.setMenuVisibility(menuVisible);
        }
    }

    /**
     * Touch is disabled in setupChart, so no selection events are handled.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    /**
     * Also empty, since the chart takes no touch input.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * This method scrolls sub fragments (accordions) to appropriate position.
     *
     * @param itemId the identifier of the fragment which will be child.
     */
    public void onChildExpanded(int itemId) {
        // Collapses the other children, then scrolls to the top of the expanded child's container.
        // The target is read at once, and the scroll runs 100 ms later on the scroll view. An
        // unknown id scrolls to the top.
        if (view == null) {
            return;
        }
        Timber.d("onChildExpanded() itemId: %s", itemId);
        collapseChildExcept(itemId);
        int goTo;
        switch (itemId) {
            case ITEM_TIMER:
                goTo = schedulesContainer.getTop();
                break;
            case ITEM_RTC:
                goTo = rtcContainer.getTop();
                break;
            case ITEM_SETTINGS:
                goTo = settingsContainer.getTop();
                break;
            case ITEM_NOTIFICATIONS:
                goTo = notificationsContainer.getTop();
                break;
            case ITEM_VERSION_INFO:
                goTo = versionInfoContainer.getTop();
                break;
            default:
                goTo = 0;
                break;
        }
        // Copied to a final local so the Runnable can capture it.
        final int finalGoTo = goTo;
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, finalGoTo);
            }
        }, 100);
    }

    /**
     * This method collapse all opened children fragment accept one particular.
     *
     * @param i The fragment to be left open.
     */
    public void collapseChildExcept(int i) {
        // Each child whose item id differs from i is collapsed if it exists; an id outside the
        // ITEM values collapses all five.
        SchedulesFragment schedulesFragment = (SchedulesFragment) (getChildFragmentManager()).findFragmentByTag(TAG_SCHEDULES_FRAGMENT);
        if (i != ITEM_TIMER && schedulesFragment != null) {
            schedulesFragment.collapse();
        }

        RealTimeConsumptionFragment realTimeConsumptionFragment = (RealTimeConsumptionFragment) (getChildFragmentManager()).findFragmentByTag(TAG_RTC_FRAGMENT);
        if (i != ITEM_RTC && realTimeConsumptionFragment != null) {
            realTimeConsumptionFragment.collapse();
        }
        SettingsFragment settingsFragment = (SettingsFragment) (getChildFragmentManager()).findFragmentByTag(TAG_SETTINGS_FRAGMENT);
        if (i != ITEM_SETTINGS && settingsFragment != null) {
            settingsFragment.collapse();
        }
        SocketNotificationFragment notificationFragment = (SocketNotificationFragment) (getChildFragmentManager()).findFragmentByTag(TAG_NOTIFICATIONS_FRAGMENT);
        if (i != ITEM_NOTIFICATIONS && notificationFragment != null) {
            notificationFragment.collapse();
        }
        VersionInfoFragment versionInfoFragment = (VersionInfoFragment) (getChildFragmentManager()).findFragmentByTag(TAG_VERSION_INFO_FRAGMENT);
        if (i != ITEM_VERSION_INFO && versionInfoFragment != null) {
            versionInfoFragment.collapse();
        }
    }

    /**
     * Passes the current socket to SchedulesFragment so it refreshes its schedules
     */
    public void onUpdateSchedules() {
        // Skipped without a socket or activity; the schedules child is updated only if it can be
        // found by tag.
        if (smartSocket == null || getActivity() == null) return;
        Timber.d("onUpdateSchedules()");
        SchedulesFragment schedulesFragment = (SchedulesFragment) (getChildFragmentManager()).findFragmentByTag(TAG_SCHEDULES_FRAGMENT);
        if (schedulesFragment != null) {
            schedulesFragment.updateSchedulesFromServer(smartSocket);
        }
    }

    /**
     * This method load Properties from database
     * Data is applied only when no there is no data already set (from retain fragment)
     * The reason is that data request background operations could have finished before
     * DB operations, so that valid data shouldn't be overwritten
     */
    private void loadData() {
        // Each period loads from the database only while its map is still empty. A network result
        // that arrived first is kept, and every load answers through onSocketHistoryLoaded. When
        // the socket has no version and has a controller cid, diagnostics are requested and the
        // version is stored through handleWifiVersionInput.
        if (smartSocket == null || getActivity() == null) return;

        //No need to reload from DB if we already have data
        if (todaysData == null || todaysData.isEmpty()) {
            DatabaseUtil.loadSocketHistoryFromDb(getActivity(), smartSocket.getId(), CHART_TYPE_TODAY, this);
        }

        if (currentMonthData == null || currentMonthData.isEmpty())
            DatabaseUtil.loadSocketHistoryFromDb(getActivity(), smartSocket.getId(), CHART_TYPE_THIS_MONTH, this);


        if (currentYearData == null || currentYearData.isEmpty())
            DatabaseUtil.loadSocketHistoryFromDb(getActivity(), smartSocket.getId(), CHART_TYPE_CURRENT_YEAR, this);

        if (lastYearData == null || lastYearData.isEmpty())
            DatabaseUtil.loadSocketHistoryFromDb(getActivity(), smartSocket.getId(), CHART_TYPE_LAST_YEAR, this);
        // Verify if WiFI version is saved in DB, if not request from server
        if (TextUtils.isEmpty(smartSocket.getVersion())) {
            // Diagnostics use a fresh use case with an inline listener; failure is only logged.
            GetDiagnosticsUsecase getDiagnosticsUsecase = UseCaseProviderKt.provideGetDiagnosticsUsecase();
            if (smartSocket.getController() != null && smartSocket.getController().getCid() != null) {
                getDiagnosticsUsecase.getDiagnostics(smartSocket.getController().getCid(), smartSocket.getController().getHwid(), getCommandableId(), 2, smartSocket.getHwid(), new GetDiagnosticsUsecase.Listener() {
                    @Override
                    public void onGetDiagnosticsSuccess(Version version) {

                        if (smartSocket != null || getActivity() != null)
                            handleWifiVersionInput(version);
                    }

                    @Override
                    public void onGetDiagnosticsFailed() {
                        Timber.d("onGetDiagnosticsFailed");
                    }
                });
            }
        }
    }

    /**
     * Sets the firmware version on the in-memory socket object.
     */
    private void handleWifiVersionInput(Version version) {
        smartSocket.setVersion(version.getFirmwareVersion());
    }

    /**
     * Demo data with a fixed seed of 10, so the random values repeat across runs. Hours before the
     * current hour get up to 50 each and later hours 0. Days before today get up to 1200, today
     * gets today's total and later days 0. Only the current month is set in the year map, and last
     * year is left empty.
     */
    private void setupDummyData() {
        Timber.d("setupDummyData");
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int dayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        todaysData = new HashMap<>();

        Random r = new Random(10);
        for (int i = 0; i < 24; i++) {
            // At 14:00 hours 0 to 13 get values and 14 to 23 stay at 0.
            if (i < currentHour) {
                double randomValue = r.nextDouble() * 50;
                todaysTotal += randomValue;
                todaysData.put(String.valueOf(i), randomValue);
            } else {
                todaysData.put(String.valueOf(i), 0.0);
            }
        }

        currentMonthData = new HashMap<>();

        for (int i = 1; i <= dayOfMonth; i++) {
            if (i < currentDayOfMonth) {
                double randomValue = r.nextDouble() * (24 * 50);
                currentMonthTotal += randomValue;
                currentMonthData.put(String.valueOf(i), randomValue);
            } else if (i == currentDayOfMonth) {
                currentMonthTotal += todaysTotal;
                currentMonthData.put(String.valueOf(i), todaysTotal);
            } else {
                currentMonthData.put(String.valueOf(i), 0.0);
            }
        }

        currentYearData = new HashMap<>();
        for (int i = 1; i <= 12; i++) {
            currentYearData.put(String.valueOf(i), 0.0);
        }
        // Calendar.MONTH counts from 0, so adding 1 matches the month keys "1" to "12".
        currentYearData.put(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), currentMonthTotal);
        currentYearTotal = currentMonthTotal;
    }

    @Override
    public void onSocketHistoryLoaded(long socketId, @ChartType int type, ArrayList<ConsumptionHistory> historyList) {
        // Ignores a null list and results for a different socket, since the loads are
        // asynchronous.
        if (historyList == null || socketId != smartSocket.getId()) return;
        Timber.d("onSocketHistoryLoaded for %s", type);
        SocketHistoryHelper.processHistoryData(type, historyList, this::updateData);
    }

    /**
     * Stores one period's map and total. For the current year the current month's entry and total
     * are replaced with currentMonthTotal as known at that moment (0 before any monthly load). A
     * year result of 100000 with a month total of 20000 gives 120000.
     */
    private void updateData(@ChartType int type, Pair<Double, HashMap<String, Double>> result) {
        if (result == null) return;
        switch (type) {
            case CHART_TYPE_TODAY:
                todaysData = result.second;
                todaysTotal = result.first;
                break;
            case CHART_TYPE_THIS_MONTH:
                currentMonthData = result.second;
                currentMonthTotal = result.first;
                break;
            case CHART_TYPE_CURRENT_YEAR:
                currentYearData = result.second;
                // The year map is used directly here; a result without a map would fail at this
                // put.
                currentYearData.put(String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1), currentMonthTotal);
                currentYearTotal = result.first + currentMonthTotal;
                break;
            case CHART_TYPE_LAST_YEAR:
                lastYearData = result.second;
                lastYearTotal = result.first;
                break;
            default:
                break;
        }

        // Only the selected chart is redrawn; other periods wait until their button is pressed.
        if (selectedChart == type) {
            selectChart();
        }
    }

    /**
     * A failed database load leaves the charts as they are.
     */
    @Override
    public void onSocketHistoryLoadingFailed() {
        //ignore
    }

    /**
     * Shows a dialog only when there are errors and the state is not exactly "on". It names the
     * socket by name, or by hardware id when the name is empty, and lists one line per error;
     * unknown error codes get the turned-off text.
     */
    private void checkForErrors() {
        if (getActivity() != null && smartSocket.getErrors() != null && !smartSocket.getErrors().isEmpty() && !TextUtils.equals(smartSocket.getState(), "on")) {
            String name = TextUtils.isEmpty(smartSocket.getName()) ? smartSocket.getHwid() : smartSocket.getName();
            String strErrors = "";
            for (String error : smartSocket.getErrors()) {
                switch (error) {
                    case "overvoltage":
                        strErrors = strErrors + " \n" + getString(R.string.text_err_socket_over_voltage_triggered);
                        break;
                    case "undervoltage":
                        strErrors = strErrors + " \n" + getString(R.string.text_err_socket_under_voltage_triggered);
                        break;
                    case "overcurrent":
                        strErrors = strErrors + " \n" + getString(R.string.text_err_socket_over_current_triggered);
                        break;
                    default:
                        strErrors = strErrors + " \n" + getString(R.string.text_err_socket_turned_off);
                        strErrors = strErrors + " \n" + getString(R.string.text_err_socket_turned_off);
                }
            }

            // The name and the collected error lines are inserted into the message text.
            String message = getString(R.string.text_err_socket_off, name, strErrors);
            // An open error dialog is dismissed first, so only the newest message stays on screen.
            if (DialogHelper.isShowing(getActivity(), TAG_MESSAGE_DIALOG)) {
                DialogHelper.dismissDialogFragment(getActivity(), TAG_MESSAGE_DIALOG);
            }
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(getString(R.string.app_name), message,
                    getString(R.string.btn_ok));
            DialogHelper.showDialogFragment(getActivity(), dialog, TAG_MESSAGE_DIALOG, null, REQUEST_CODE_MESSAGE_DIALOG);
        }
    }

    /**
     * Handles the not-found dialog. Negative hides the socket, saves it and asks MainActivity to
     * reload. Neutral deletes the socket, with the result arriving in onSmartSocketDeleted.
     * Positive clears the state to "" and redraws, which stops checkExpansionExists from asking
     * again.
     */
    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int which, Bundle args) {
        if (smartSocket == null || getActivity() == null) return;
        if (requestCode == REQUEST_CODE_EXPANSION_NOT_FOUND) {
            if (which == MessageDialogFragment.BUTTON_NEGATIVE) {
                smartSocket.setIsVisible(false);
                DatabaseUtil.saveSmartSocket(getContext(), smartSocket, new DatabaseUtil.SmartSocketSaveListener() {
                    @Override
                    public void onSmartSocketSaved(SmartSocket smartSocket) {
                        Timber.d("onSmartSocketSaved");
                        notifyMain();
                    }

                    @Override
                    public void onSmartSocketSavingFailed() {
                        Timber.d("onSmartSocketSavingFailed");
                    }
                });
            } else if (which == MessageDialogFragment.BUTTON_NEUTRAL) {
                DatabaseUtil.deleteSmartSocketByHwid(getActivity(), smartSocket.getId(), smartSocket.getHwid(), this);
            } else if (which == MessageDialogFragment.BUTTON_POSITIVE) {
                smartSocket.setState("");
                display();
            }
        }
    }

    /**
     * Cancelling behaves like the positive button: empty state, then a redraw.
     */
    @Override
    public void onMessageDialogFragmentCanceled(int requestCode) {
        if (smartSocket == null || getActivity() == null) return;
        if (requestCode == REQUEST_CODE_EXPANSION_NOT_FOUND) {
            smartSocket.setState("");
            display();
        }
    }

    /**
     * Called after a smartsocket delete call is successfully made
     */
    @Override
    public void onSmartSocketDeleted(long id) {
        // A successful delete asks MainActivity to reload its list.
        if (smartSocket == null || getActivity() == null) return;
        notifyMain();
    }

    @Override
    public void onSmartSocketDeletingFailed() {
        // Shows a generic error toast when deleting fails.
        Timber.d("onSmartSocketDeletingFailed");
        Toast.makeText(getActivity(), getString(R.string.title_something_went_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Works only when the host is MainActivity; otherwise nothing happens.
     */
    private void notifyMain() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).reloadCommandables();
        }
    }

    /**
     * Source-only IntDef so lint checks that chart type parameters take one of the four CHART_TYPE
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {CHART_TYPE_TODAY, CHART_TYPE_THIS_MONTH, CHART_TYPE_CURRENT_YEAR, CHART_TYPE_LAST_YEAR})
    private @interface ChartType {
    }

    /**
     * These values are also sent with history requests and database loads and come back in their
     * callbacks, so changing them affects all of those.
     */
    public static final int CHART_TYPE_TODAY = 0;
    public static final int CHART_TYPE_THIS_MONTH = 1;
    public static final int CHART_TYPE_CURRENT_YEAR = 3;
    public static final int CHART_TYPE_LAST_YEAR = 4;
}
