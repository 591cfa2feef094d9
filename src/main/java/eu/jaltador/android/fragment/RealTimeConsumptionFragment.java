/*
 * Shows a smart socket's live power, voltage and current in an expandable card and polls the
 * socket while the card is open and visible. onCreateView restores the socket and the expanded
 * state, creates the parameters use case and wires the header click. Expanding, becoming visible
 * or resuming while expanded calls startUpdates; its Timer hands each request to a main-thread
 * Handler, first at once and then every 10 seconds. Results come back through the Listener
 * callbacks: a success redraws the values, and a failure copies cached readings into the socket
 * and shows the missing-value placeholder. Collapsing, hiding or destroying the view calls
 * stopUpdates, and in demo mode none of these paths starts polling.
 */
package eu.jaltador.android.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.ui.SizeCalculator;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.UnitConverter;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.usecase.schedule.GetSocketParametersUsecase;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Receives socket readings from GetSocketParametersUsecase and save results from DatabaseUtil, and
 * shows the readings inside the expandable card set up through BaseExpandableFragment.
 */
public class RealTimeConsumptionFragment extends BaseExpandableFragment implements GetSocketParametersUsecase.Listener, DatabaseUtil.SmartSocketSaveListener {

    private static final String ARG_SMART_SOCKET = "eu.jaltador.android.ARG_SMART_SOCKET";
    private static final String STATE_ITEM_EXPANDED =
            "eu.jaltador.android.STATE_ITEM_EXPANDED";
    private static final String STATE_ITEM_ANIMATED =
            "eu.jaltador.android.STATE_ITEM_ANIMATED";
    private static final String STATE_SMART_SOCKET =
            "eu.jaltador.android.STATE_SMART_SOCKET";
    /**
     * Length in milliseconds of each count-up animation in animateTextView.
     */
    private static final int ANIMATION_DURATION = 1000;

    /**
     * Polling period in milliseconds: the timer runs its task at once and then every 10 000 ms,
     * which is every 10 seconds.
     */
    private static final int REQUEST_INTERVAL = 10000;

    private ExpandableLayout expandableLayout;
    private TextView consumedPower;
    private TextView consumedPowerUnit;
    private TextView consumedVoltage;
    private TextView consumedCurrent;
    /**
     * Holds the readings being shown. The failure callback overwrites its voltage, current and
     * power with cached values, and onSmartSocketSaved replaces it.
     */
    private SmartSocket smartSocket;

    /**
     * The values that were last animated to, used as the starting points of the next animation.
     * resetDefaultValues sets them back to 0, so the next animation counts up from zero.
     */
    private float currentPower = 0;
    private float currentVoltage = 0;
    private float currentCurrent = 0;

    /**
     * isExpanded and isAnimated survive recreation through the saved state. isAnimated chooses
     * between drawing values directly and animating them.
     */
    private boolean isExpanded;
    private boolean isAnimated;
    private boolean isVisible;
    /**
     * Lets the error toast appear once per run of failures and not on every 10-second poll.
     */
    private boolean requestFailed;

    /**
     * The timer and its task are rebuilt on each startUpdates and set to null in stopUpdates.
     */
    Timer timer;
    TimerTask doAsynchronousTask;
    /**
     * Created on the thread that builds the fragment, so the timer's posts run there, on the UI
     * thread, and not on the Timer thread.
     */
    final Handler requestsHandler = new Handler();

    private GetSocketParametersUsecase getSocketParametersUsecase;

    /**
     * Puts the socket in the arguments bundle so the framework can recreate the fragment with the
     * same socket.
     */
    public static RealTimeConsumptionFragment newInstance(SmartSocket smartSocket) {
        RealTimeConsumptionFragment realTimeConsumptionFragment = new RealTimeConsumptionFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_SMART_SOCKET, smartSocket);
        realTimeConsumptionFragment.setArguments(arguments);
        return realTimeConsumptionFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the socket with its latest readings, which onCreateView prefers over the original
        // argument.
        outState.putSerializable(STATE_SMART_SOCKET, smartSocket);
        outState.putBoolean(STATE_ITEM_EXPANDED, isExpanded);
        outState.putBoolean(STATE_ITEM_ANIMATED, isAnimated);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.realtime_consumption_fragment_layout, container, false);
        if (getArguments() != null) {
            // After recreation the saved socket wins. Otherwise the argument is used. Without
            // arguments the socket stays null.
            smartSocket = (SmartSocket) (savedInstanceState != null ? savedInstanceState.getSerializable(STATE_SMART_SOCKET) : getArguments().getSerializable(ARG_SMART_SOCKET));
        }

        expandableLayout = view.findViewById(R.id.expandableLayout_rtc);
        FrameLayout headerLayout = expandableLayout.getHeaderLayout();
        FrameLayout contentLayout = expandableLayout.getContentLayout();

        consumedPower = contentLayout.findViewById(R.id.text_consumption_power);
        consumedPowerUnit = contentLayout.findViewById(R.id.text_consumption_power_unit);
        consumedCurrent = contentLayout.findViewById(R.id.text_consumption_amper);
        consumedVoltage = contentLayout.findViewById(R.id.text_consumption_volt);
        // Wide enough for three digits, so the voltage label keeps its size while values such as
        // 230 are animated.
        consumedVoltage.setMinWidth(SizeCalculator.minTextViewWidth(consumedVoltage, "000"));

        setUpHeader(expandableLayout, (getActivity() != null)? getActivity().getResources().getString(R.string.text_title_real_time_consumption) : "", R.drawable.ic_realtime);

        // Sets up the use case and registers this fragment as its listener before any request can
        // run.
        isVisible = true;
        getSocketParametersUsecase = UseCaseProviderKt.provideGetSocketParametersUsecase();
        getSocketParametersUsecase.setListener(this);

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Reads the layout's state after the click, which tells whether the click opened
                // or closed the card.
                isExpanded = checkIsExpanded(expandableLayout);
                if (isExpanded) {
                    isAnimated = false;
                    // Shows placeholders until the first response or animation fills in the real
                    // values.
                    displayEmptyValues();
                    if (isDemo()) {
                        if (isAnimated) {
                            display();
                        } else {
                            displayAnimation();
                        }
                    } else {
                        // The first request goes out at once. The parent is told 100 ms later that
                        // this card expanded, which gives the layout time to open first.
                        startUpdates();

                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getParentFragment() != null) {
                                    ((SmartSocketFragment) getParentFragment()).onChildExpanded(SmartSocketFragment.ITEM_RTC);
                                }
                            }
                        }, 100);
                    }
                } else {
                    // Closing zeroes the animation start values and stops polling.
                    resetDefaultValues();
                    stopUpdates();
                }
            }
        });
        // Without a saved state the card starts collapsed and unanimated.
        isExpanded = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_EXPANDED);
        isAnimated = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_ANIMATED);
        if (isExpanded) {
            expandableLayout.show();
        } else {
            expandableLayout.hide();
        }
        return view;
    }

    private void resetDefaultValues() {
        currentCurrent = 0;
        currentVoltage = 0;
        currentPower = 0;
    }

    /**
     * Draws the socket's readings with no animation. Power uses the unit chosen by UnitConverter.
     */
    private void display() {
        Pair powerAndLabelPair = UnitConverter.getPowerUnit(smartSocket.getPower());
        // Power is shown as a whole number only when the unit label is exactly "W"; any other
        // label, or none, gets two decimals, so a converted value of 1.5 shows as "1.50".
        String powerFormat = powerAndLabelPair.second != null && ((String) powerAndLabelPair.second).equals("W") ? "#0" : "#0.00";

        consumedPowerUnit.setText((CharSequence) powerAndLabelPair.second);
        consumedPower.setText(new DecimalFormat(powerFormat).format(powerAndLabelPair.first));

        // Current gets one decimal, so 0.456 shows as "0.5"; voltage gets none, so 230.4 shows as
        // "230".
        consumedCurrent.setText(new DecimalFormat("#0.0").format(smartSocket.getCurrent()));
        consumedVoltage.setText(new DecimalFormat("#").format(smartSocket.getVoltage()));
    }

    /**
     * Counts each label up from its last shown value to the new reading, then stores the new
     * readings as the next start values.
     */
    private void displayAnimation() {
        Pair powerAndLabelPair = UnitConverter.getPowerUnit(smartSocket.getPower());
        String powerFormat = powerAndLabelPair.second != null && ((String) powerAndLabelPair.second).equals("W") ? "#0": "#0.00";

        // Power is animated and stored only when the converter returned a value; the unit label is
        // set either way.
        if (powerAndLabelPair.first != null) {
            animateTextView(currentPower, (float) powerAndLabelPair.first, consumedPower, powerFormat);
            currentPower = (float) powerAndLabelPair.first;
        }

        consumedPowerUnit.setText((CharSequence) powerAndLabelPair.second);
        // Both start and end are floats here, so the float overload runs with the voltage
        // truncated to a whole number; the stored start value keeps the fraction.
        animateTextView(currentVoltage, (int) smartSocket.getVoltage(), consumedVoltage, "#");

        animateTextView(currentCurrent, (float) smartSocket.getCurrent(), consumedCurrent, "#0.0");
        currentVoltage = (float) smartSocket.getVoltage();
        currentCurrent = (float) smartSocket.getCurrent();
    }

    /**
     * Ignored once the fragment is detached, because the views and resources need an activity.
     */
    @Override
    public void onGetSocketParametersSuccess(SmartSocket socket, boolean stateChanged) {
        if (getActivity() == null) {
            Timber.d("onGetSocketParametersRequestSuccess - getActivity() == null");
            return;
        }
        Timber.d("onGetSocketParametersRequestSuccess");
        if (!requestFailed) {
            requestFailed = !true;
        }       
        // Animates on a state change or before an animation has finished; otherwise it redraws
        // directly.
        if (isAnimated && !stateChanged) {
            display();
        } else {
            displayAnimation();
        }
    }

    /**
     * Copies the cached readings into the socket so a later direct display or saved state shows
     * them, while the labels themselves show the placeholder.
     */
    @Override
    public void onGetSocketParametersFailed(double voltageFromCache, double currentFromCache, double powerFromCache) {
        if (getActivity() == null) {
            Timber.d("onGetSocketParametersRequestFailed - getActivity() == null");
            return;
        }
        Timber.d("onGetSocketParametersRequestFailed");
        smartSocket.setVoltage(voltageFromCache);
        smartSocket.setCurrent(currentFromCache);
        smartSocket.setPower(powerFromCache);
        // Shows the toast only on the first failure while requestFailed is false.
        if (!requestFailed) {
            Toast.makeText(getActivity(), getString(R.string.err_dialog_general), Toast.LENGTH_SHORT).show();
            requestFailed = true;
        }
        displayEmptyValues();
    }

    /**
     * Replaces the shown socket with the saved one and passes it up to the parent when the parent
     * is a SmartSocketFragment.
     */
    @Override
    public void onSmartSocketSaved(SmartSocket smartSocket) {
        this.smartSocket = smartSocket;
        if (getParentFragment() != null && getParentFragment() instanceof SmartSocketFragment) {
            ((SmartSocketFragment) getParentFragment()).onParametersUpdated(smartSocket);
        }
    }

    @Override
    public void onSmartSocketSavingFailed() {
        Timber.d("onSmartSocketSavingFailed");
    }

    /**
     * Used as the visibility signal: polling runs only while the card is expanded and visible, and
     * any other combination stops it.
     */
    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        isVisible = menuVisible;
        if (isExpanded && menuVisible) {
            if (isDemo()) {
                return;
            }
            startUpdates();
        } else {
            resetDefaultValues();
            stopUpdates();
        }
    }

    @Override
    public void onResume() {
        Timber.d("onResume()");
        super.onResume();
        if (isExpanded) {
            // Draws the last known readings at once, before the first request of the new polling
            // run returns.
            display();

            if (isDemo()) {
                return;
            }

            startUpdates();
        } else {
            resetDefaultValues();
            stopUpdates();
        }
    }

    /**
     * Lets the parent close this card from outside. It does nothing before the view exists and
     * clears both flags so the next opening animates again.
     */
    public void collapse() {
        if (expandableLayout == null) {
            return;
        }
        Timber.d("collapse()");
        collapse(expandableLayout);
        resetDefaultValues();
        stopUpdates();
        isExpanded = false;
        isAnimated = false;
    }

    /**
     * Runs a 1000 ms float animation that reformats the label on every frame with the given
     * DecimalFormat pattern.
     */
    public void animateTextView(float initialValue, float finalValue, final TextView textview, final String format) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(initialValue, finalValue);
        valueAnimator.setDuration(ANIMATION_DURATION);
        // A factor of 0.9 starts slowly and speeds up toward the final value.
        valueAnimator.setInterpolator(new AccelerateInterpolator(0.9f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        textview.setText(new DecimalFormat(format).format(valueAnimator.getAnimatedValue()));
                    }
                }
        );
        valueAnimator.start();
    }

    /**
     * The int variant also sets isAnimated when it ends, so the next success with no state change
     * draws values directly.
     */
    public void animateTextView(int initialValue, int finalValue, final TextView textview, final String format) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialValue, finalValue);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.setInterpolator(new AccelerateInterpolator(0.9f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        textview.setText(new DecimalFormat(format).format(valueAnimator.getAnimatedValue()));
                    }
                }
        );

        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimated = true;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Stops the timer and detaches the listener, so no request or callback reaches the views after
     * they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopUpdates();
    }

    /**
     * Only the three value labels are changed; the power unit label keeps its last text.
     */
    private void displayEmptyValues() {
        consumedPower.setText(getString(R.string.text_missing_info_value));
        consumedCurrent.setText(getString(R.string.text_missing_info_value));
        consumedVoltage.setText(getString(R.string.text_missing_info_value));
    }

    /**
     * The stop runs first, so a repeated start never leaves two timers polling.
     */
    private void startUpdates() {
        stopUpdates();
        if (getActivity() == null) {
            return;
        }

        timer = new Timer();
        doAsynchronousTask = createNewTimerTask();
        if (getSocketParametersUsecase != null) {
            getSocketParametersUsecase.setListener(this);
        }
        // Delay 0, then a fixed period of REQUEST_INTERVAL between runs.
        timer.schedule(doAsynchronousTask, 0, REQUEST_INTERVAL);
    }

    private void stopUpdates() {
        if (timer != null) {
            timer.cancel();
            // Cancelling the timer ends its thread, and the purge drops cancelled tasks from its
            // queue.
            timer.purge();
            timer = null;
        }
        if (doAsynchronousTask != null) {
            doAsynchronousTask.cancel();
            doAsynchronousTask = null;
        }
        // clear() runs on the use case and the listener is removed, so a late response does not
        // reach this fragment; startUpdates registers it again.
        if (getSocketParametersUsecase != null) {
            getSocketParametersUsecase.clear();
            getSocketParametersUsecase.setListener(null);
        }
    }

    /**
     * Each run only posts work to requestsHandler, so the Timer thread never touches the socket,
     * the views or the use case.
     */
    private TimerTask createNewTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {

                // Requests are issued on the main thread, not on the timer thread
                requestsHandler.post(() -> {

                    // Skips the request once the fragment has no activity, because a post can
                    // still run after detaching.
                    if (getActivity() == null) {
                        return;
                    }

                    // Exceptions are caught here, such as a socket with no controller, so the
                    // posted runnable does not throw on the main thread and the next poll still
                    // runs.
                    try {
                        getSocketParametersUsecase.getSocketParameters(smartSocket, smartSocket.getController().getId(), smartSocket.getHwid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                });

            }
        };
    }
}
