/*
 * An expandable panel for one smart socket that shows three alarm switches (under-voltage,
 * over-voltage, over-current) and the daily and monthly consumption limits. The socket comes from
 * the arguments, or from saved state after recreation, and displayContent rebuilds the list from
 * it. Toggling a switch only changes the in-memory socket and sets changesNotApplied. The Apply
 * button, or collapsing with pending changes after a confirmation, sends the socket through the
 * set use case, and expanding or Refresh reads it back through the get use case. Successful
 * results, and limit edits, are written to the database, and the save callback tells the activity
 * and parent and redraws the list.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.SocketNotificationListAdapter;
import eu.jaltador.android.data.BooleanListItem;
import eu.jaltador.android.data.GenericListItem;
import eu.jaltador.android.data.SettingListItem;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.ui.SizeCalculator;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.usecase.configuration.GetSocketConfigurationUsecase;
import eu.jaltador.usecase.configuration.SetSocketConfigurationUsecase;

import java.util.ArrayList;

import timber.log.Timber;

public class SocketNotificationFragment extends BaseExpandableFragment
        implements SocketNotificationListAdapter.NotificationItemClickListener,
                   MessageDialogFragment.MessageDialogFragmentListener,
                   GetSocketConfigurationUsecase.Listener,
                   SetSocketConfigurationUsecase.Listener,
                   DatabaseUtil.SmartSocketSaveListener,
                   EditConsumptionLimitDialogFragment.EditConsumptionLimitListener
{
    private static final String ARG_SMART_SOCKET = "eu.jaltador.android.ARG_SMART_SOCKET";

    private static final String STATE_SMART_SOCKET =
            "eu.jaltador.android.STATE_SMART_SOCKET";
    private static final String STATE_ITEM_EXPANDED =
            "eu.jaltador.android.STATE_ITEM_EXPANDED_NOTIFICATIONS";
    private static final String STATE_ITEM_CHANGES_NOT_APPLIED =
            "eu.jaltador.android.STATE_ITEM_CHANGES_NOT_APPLIED";

    /**
     * Combined with the socket to build the retain key. Both the get and the set use case are
     * stored under this one key, and onCreateView restores whichever type it finds there.
     */
    private static final String RETAIN_FRAGMENT_PREFIX =
            "eu.jaltador.android.FRAGMENT_PREFIX_NOTIFICATIONS";

    /**
     * Request codes let the shared dialog callbacks tell the confirmation dialog apart from the
     * two limit editors. onLimitChanged switches on codes 35 and 36.
     */
    private static final int REQUEST_CODE_CONFIRM_APPLY_CHANGES = 1;
    private static final int REQUEST_CODE_CHANGE_DAILY_LIMIT = 35;
    private static final int REQUEST_CODE_CHANGE_MONTHLY_LIMIT = 36;

    private static final String TAG_CONFIRM_APPLY_CHANGES =
            "eu.jaltador.android.TAG_CONFIRM_APPLY_CHANGES";

    private static final String TAG_CHANGE_DAILY_LIMIT =
            "eu.jaltador.android.TAG_CHANGE_DAILY_LIMIT";
    private static final String TAG_CHANGE_MONTHLY_LIMIT =
            "eu.jaltador.android.TAG_CHANGE_MONTHLY_LIMIT";

    private ExpandableLayout expandableLayout;
    private Button buttonApply;

    private SmartSocket smartSocket;
    private ArrayList<GenericListItem> notificationsItems;

    private RecyclerView recyclerNotifications;

    /**
     * Mirrors whether the panel is open. It is saved across recreation and used in onCreateView to
     * show or hide the layout.
     */
    private boolean isExpanded;
    /**
     * Set when an alarm switch changes. Cleared when an apply starts and when Refresh is pressed.
     * Limit edits never set it because they are saved directly.
     */
    private boolean changesNotApplied;

    /**
     * Each view creation provides fresh use cases, then swaps in a retained one if a request was
     * in flight.
     */
    GetSocketConfigurationUsecase getSocketConfigurationUsecase;

    SetSocketConfigurationUsecase setSocketConfigurationUsecase;

    public static SocketNotificationFragment newInstance(SmartSocket smartSocket)
    {
        SocketNotificationFragment fragment = new SocketNotificationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SMART_SOCKET, smartSocket);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts as an empty list so the field is non-null before the first displayContent
        // replaces it.
        notificationsItems = new ArrayList<>();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.notifications_fragment_layout, container, false);

        // Saved state wins over the arguments, so switch toggles made before a rotation survive
        // it. On first creation the fragment must have been built by newInstance, because
        // getArguments() is not null-checked.
        smartSocket = savedInstanceState == null
                      ? (SmartSocket) getArguments().getSerializable(ARG_SMART_SOCKET)
                      : (SmartSocket) savedInstanceState.getSerializable(STATE_SMART_SOCKET);

        isExpanded = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_ITEM_EXPANDED);

        // Defaults to false when the key is missing, so no pending change is assumed.
        changesNotApplied = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_ITEM_CHANGES_NOT_APPLIED, false);

        expandableLayout = view.findViewById(R.id.expandable_notifications);

        FrameLayout headerLayout = expandableLayout.getHeaderLayout();
        FrameLayout contentLayout = expandableLayout.getContentLayout();

        setUpHeader(
                expandableLayout,
                getActivity() != null ? getActivity().getResources().getString(R.string.text_title_notifications) : "",
                R.drawable.ic_notifications);
        setSecondaryHeaderVisibility(false);

        buttonApply = contentLayout.findViewById(R.id.btn_apply_settings);
        Button buttonRefresh = contentLayout.findViewById(R.id.btn_refresh_settings);

        recyclerNotifications = contentLayout.findViewById(R.id.list_notifications);
        recyclerNotifications.setHasFixedSize(false);
        recyclerNotifications.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerNotifications.setLayoutManager(layoutManager);

        // Only one retained object is looked up, so at most one of the two fresh use cases is
        // replaced. It is matched by its type.
        this.getSocketConfigurationUsecase = UseCaseProviderKt.provideGetSocketConfigurationUsecase();
        this.setSocketConfigurationUsecase = UseCaseProviderKt.provideSetSocketConfigurationUsecase();
        Object retainedRequestFragment = getRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, smartSocket));

        if (retainedRequestFragment instanceof GetSocketConfigurationUsecase)
        {
            this.getSocketConfigurationUsecase = (GetSocketConfigurationUsecase) retainedRequestFragment;
        }
        else if (retainedRequestFragment instanceof SetSocketConfigurationUsecase)
        {
            this.setSocketConfigurationUsecase = (SetSocketConfigurationUsecase) retainedRequestFragment;
        }

        // Reattaching the listener lets a request started before recreation report to this new
        // instance.
        if (this.setSocketConfigurationUsecase != null)
        {
            this.setSocketConfigurationUsecase.setListener(this);
        }

        if (this.getSocketConfigurationUsecase != null)
        {
            this.getSocketConfigurationUsecase.setListener(this);
        }

        // Opening the panel triggers a refresh from the device and, 100 ms later, tells the parent
        // which child opened. The cast assumes the parent is a SmartSocketFragment. Closing it
        // with pending switch changes asks for confirmation before sending them.
        headerLayout.setOnClickListener(v ->
        {
            isExpanded = checkIsExpanded(expandableLayout);

            if (isExpanded)
            {
                onRefresh();

                v.postDelayed(() ->
                {
                    if (getParentFragment() != null)
                    {
                        ((SmartSocketFragment) getParentFragment()).onChildExpanded(SmartSocketFragment.ITEM_NOTIFICATIONS);
                    }
                }, 100);
            }
            else if (changesNotApplied)
            {
                applyChanges(true);
            }
        });

        // Apply skips the confirmation dialog. The button stays disabled until the set request
        // reports success or failure.
        buttonApply.setOnClickListener(v ->
        {
            if (isDemo())
            {
                Toast.makeText(getActivity(), getString(R.string.text_functionality_not_available_in_demo), Toast.LENGTH_LONG).show();
                return;
            }

            buttonApply.setEnabled(false);
            applyChanges(false);
        });

        buttonRefresh.setOnClickListener(v ->
        {
            if (isDemo())
            {
                Toast.makeText(getActivity(), getString(R.string.text_functionality_not_available_in_demo), Toast.LENGTH_LONG).show();
                return;
            }

            // all not applied changes will be lost
            changesNotApplied = false;
            onRefresh();
        });

        // Restores the open or closed state computed above, which is false on first creation.
        if (isExpanded)
        {
            expandableLayout.show();
        }
        else
        {
            expandableLayout.hide();
        }

        displayContent();

        return view;
    }

    /**
     * Recreates the adapter from the current socket each time, so toggles and limit texts always
     * reflect smartSocket. It is a no-op until a socket is known.
     */
    private void displayContent()
    {
        if (smartSocket == null)
        {
            Timber.d("displayContent() could not display because smart socket == null");
            return;
        }

        notificationsItems = createSocketNotificationsItems();
        SocketNotificationListAdapter adapter = new SocketNotificationListAdapter(
                getActivity(),
                notificationsItems,
                this);
        recyclerNotifications.setAdapter(adapter);
        // Sizes the list to the exact height for its item count (five rows), since the recycler is
        // not fixed-size. Without an activity the old height is kept.
        recyclerNotifications.getLayoutParams().height = getActivity() != null
                                                         ? SizeCalculator.getListHeight(getActivity(), adapter.getItemCount(), false)
                                                         : recyclerNotifications.getLayoutParams().height;
    }

    /**
     * The alarm items use ids 1, 2 and 3, which onCheckedChanged matches. The limit items use the
     * SettingListItem ids that onClick matches. A daily limit of 5.0 shows as "5.0" followed by a
     * space and the kWh label.
     */
    private ArrayList<GenericListItem> createSocketNotificationsItems()
    {
        ArrayList<GenericListItem> items = new ArrayList<>();

        BooleanListItem underVoltageItem =
                new BooleanListItem(1, getString(R.string.text_state_smart_socket_under_voltage), smartSocket.getAlarmUnderVoltage());
        BooleanListItem overVoltageItem =
                new BooleanListItem(2, getString(R.string.text_state_smart_socket_over_voltage), smartSocket.getAlarmOverVoltage());
        BooleanListItem overCurrentItem =
                new BooleanListItem(3, getString(R.string.text_state_smart_socket_over_current), smartSocket.getAlarmOverCurrent());
        SettingListItem dailyLimit =
                new SettingListItem(SettingListItem.ID_LIMIT_DAILY, getString(R.string.text_daily_limit), smartSocket.getDailyLimit() + " " + getString(R.string.text_label_kwh), true, 0, getString(R.string.text_main));
        SettingListItem monthlyLimit =
                new SettingListItem(SettingListItem.ID_LIMIT_MONTHLY, getString(R.string.text_monthly_limit), smartSocket.getMonthlyLimit() + " " + getString(R.string.text_label_kwh), true, 0, getString(R.string.text_main));

        items.add(underVoltageItem);
        items.add(overVoltageItem);
        items.add(overCurrentItem);
        items.add(dailyLimit);
        items.add(monthlyLimit);

        return items;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The socket is saved with its unapplied switch states, so they are restored instead of
        // being reread from the arguments.
        outState.putSerializable(STATE_SMART_SOCKET, smartSocket);
        outState.putBoolean(STATE_ITEM_EXPANDED, isExpanded);
        outState.putBoolean(STATE_ITEM_CHANGES_NOT_APPLIED, changesNotApplied);

        super.onSaveInstanceState(outState);
    }

    /**
     * Changes only the in-memory socket, and nothing is sent until applyChanges runs. Ids other
     * than 1 to 3 leave both the socket and the flag untouched.
     */
    @Override
    public void onCheckedChanged(long id, boolean isChecked)
    {
        Timber.d("onCheckedChanged");
        if (id == 1L)
        {
            smartSocket.setAlarmUnderVoltage(isChecked);
            changesNotApplied = true;
        }
        else if (id == 2L)
        {
            smartSocket.setAlarmOverVoltage(isChecked);
            changesNotApplied = true;
        }
        else if (id == 3L)
        {
            smartSocket.setAlarmOverCurrent(isChecked);
            changesNotApplied = true;
        }
    }

    @Override
    public void onClick(long id)
    {
        // In demo mode taps on limit rows are ignored silently. Other ids are ignored in every
        // mode.
        if (isDemo())
        {
            return;
        }

        if (id == SettingListItem.ID_LIMIT_DAILY)
        {
            onChangeDailyLimit();
        }
        else if (id == SettingListItem.ID_LIMIT_MONTHLY)
        {
            onChangeMonthlyLimit();
        }
    }

    /**
     * The editor is seeded with the current daily limit. Its result comes back through
     * onLimitChanged with request code 35.
     */
    private void onChangeDailyLimit()
    {
        EditConsumptionLimitDialogFragment limitDialogFragment =
                EditConsumptionLimitDialogFragment.newInstance(smartSocket.getDailyLimit(), getString(R.string.text_daily_limit));

        DialogHelper.showDialogFragment(
                getActivity(),
                limitDialogFragment,
                TAG_CHANGE_DAILY_LIMIT,
                this,
                REQUEST_CODE_CHANGE_DAILY_LIMIT);
    }

    /**
     * Same as the daily flow, but with the monthly limit and request code 36.
     */
    private void onChangeMonthlyLimit()
    {
        EditConsumptionLimitDialogFragment limitDialogFragment =
                EditConsumptionLimitDialogFragment.newInstance(smartSocket.getMonthlyLimit(), getString(R.string.text_monthly_limit));

        DialogHelper.showDialogFragment(getActivity(),
                                        limitDialogFragment,
                                        TAG_CHANGE_MONTHLY_LIMIT,
                                        this,
                                        REQUEST_CODE_CHANGE_MONTHLY_LIMIT);
    }

    /**
     * The pending flag is cleared up front, whether the confirmation is later accepted or not.
     * With a confirmation, sending waits for the dialog callback. Without an attached activity no
     * dialog is shown and nothing is sent.
     */
    private void applyChanges(boolean showConfirmation)
    {
        if (isDemo())
        {
            return;
        }

        Timber.d("applyChanges");
        changesNotApplied = false;
        if (showConfirmation)
        {
            if (getActivity() != null)
            {
                MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                        getActivity().getString(R.string.text_title_notifications),
                        getString(R.string.text_confirm_send_wifi_setup_command),
                        getString(R.string.btn_ok),
                        getString(R.string.btn_cancel),
                        null);
                DialogHelper.showDialogFragment(
                        getActivity(),
                        fragment,
                        TAG_CONFIRM_APPLY_CHANGES,
                        this,
                        REQUEST_CODE_CONFIRM_APPLY_CHANGES);
            }
        }
        else
        {
            startApply();
        }
    }

    /**
     * The socket must have a controller, whose cid identifies the target of the set request.
     */
    private void startApply()
    {
        if (smartSocket == null)
        {
            return;
        }

        Timber.d("startApply");

        // The set use case is retained before the request starts, so a recreated fragment finds it
        // and reattaches as its listener.
        setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, smartSocket), setSocketConfigurationUsecase);
        setSocketConfigurationUsecase.setSocketConfiguration(smartSocket.getController()
                                                                        .getCid(), smartSocket, this);
    }

    private void onRefresh()
    {
        if (this.smartSocket == null || isDemo())
        {
            return;
        }
        Timber.d("onRefresh");
        // Retaining the get use case under the shared key replaces any set use case stored there.
        setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, smartSocket), getSocketConfigurationUsecase);
        getSocketConfigurationUsecase.getSocketConfiguration(smartSocket, this);
    }

    /**
     * Does nothing before the view exists. When the panel is open with pending switch changes, it
     * raises the apply confirmation and then collapses without waiting for the answer.
     */
    public void collapse()
    {
        if (expandableLayout == null)
        {
            return;
        }

        Timber.d("collapse()");
        if (isExpanded && changesNotApplied)
        {
            applyChanges(true);
        }

        collapse(expandableLayout);
        this.isExpanded = false;
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int buttonClicked, Bundle extras)
    {
        // Only the positive button sends. Any other button leaves the socket edited in memory, but
        // the pending flag is already cleared.
        if (requestCode == REQUEST_CODE_CONFIRM_APPLY_CHANGES)
        {
            if (buttonClicked == MessageDialogFragment.BUTTON_POSITIVE)
            {
                startApply();
            }
        }
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode)
    {

    }

    /**
     * Each alarm counts as enabled only when its string equals exactly "on". A null or any other
     * value turns it off, because TextUtils.equals accepts null.
     */
    @Override
    public void onGetSocketConfigurationSuccess(String alarmUnderVoltage,
                                                String alarmOverVoltage,
                                                String alarmOverCurrent)
    {
        if (smartSocket == null || getActivity() == null)
        {
            return;
        }

        Timber.d("onGetSocketConfigurationRequestSuccess");

        smartSocket.setAlarmUnderVoltage(TextUtils.equals(alarmUnderVoltage, "on"));
        smartSocket.setAlarmOverVoltage(TextUtils.equals(alarmOverVoltage, "on"));
        smartSocket.setAlarmOverCurrent(TextUtils.equals(alarmOverCurrent, "on"));
        // The get request is cleared and detached before saving, and the result then continues in
        // onSmartSocketSaved.
        clearGetRequest();

        DatabaseUtil.saveSmartSocket(getActivity(), smartSocket, this);
    }

    @Override
    public void onGetSocketConfigurationFailed()
    {
        if (getActivity() == null)
        {
            return;
        }

        Timber.d("onGetSocketConfigurationRequestFailed");
        // The request is cleared even on failure, so a later refresh starts from a detached use
        // case.
        clearGetRequest();
        Toast.makeText(getActivity(), getString(R.string.text_failed_to_send_command), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSetSocketConfigurationSuccess(String alarmUnderVoltage,
                                                String alarmOverVoltage,
                                                String alarmOverCurrent)
    {
        if (smartSocket == null || getActivity() == null)
        {
            return;
        }

        // Re-enables Apply, which was disabled when the button started the request.
        buttonApply.setEnabled(true);

        Timber.d("onSetSocketConfigurationRequestSuccess");

        // The device's reply replaces the local alarm flags before saving, so the stored socket
        // matches what the device reports.
        smartSocket.setAlarmUnderVoltage(TextUtils.equals(alarmUnderVoltage, "on"));
        smartSocket.setAlarmOverVoltage(TextUtils.equals(alarmOverVoltage, "on"));
        smartSocket.setAlarmOverCurrent(TextUtils.equals(alarmOverCurrent, "on"));

        DatabaseUtil.saveSmartSocket(getActivity(), smartSocket, this);
    }

    @Override
    public void onSetSocketConfigurationFailed()
    {
        if (getActivity() == null)
        {
            Timber.d("onSetSocketConfigurationRequestFailed getActivity() == null");
            return;
        }

        buttonApply.setEnabled(true);

        Timber.d("onSetSocketConfigurationRequestFailed");
        Toast.makeText(getActivity(), getString(R.string.text_failed_to_send_command), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears both use cases and detaches this fragment as their listener, so late results do
        // not reach a destroyed fragment.
        clearGetRequest();
        clearSetRequest();
    }

    @Override
    public void onSmartSocketSaved(SmartSocket smartSocket)
    {
        Timber.d("onSmartSocketSaved");
        // Adopts the saved instance returned by the database helper, so later edits apply to that
        // copy.
        this.smartSocket = smartSocket;
        notifyCommandableChanged();
    }

    @Override
    public void onSmartSocketSavingFailed()
    {
        Timber.d("onSmartSocketSavingFailed");
        // Uses getContext() rather than getActivity().
        Toast.makeText(getContext(), getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show();

    }

    private void clearSetRequest()
    {
        if (setSocketConfigurationUsecase != null)
        {
            setSocketConfigurationUsecase.clear();
            setSocketConfigurationUsecase.setListener(null);
        }
    }

    private void clearGetRequest()
    {
        if (getSocketConfigurationUsecase != null)
        {
            getSocketConfigurationUsecase.clear();
            getSocketConfigurationUsecase.setListener(null);
        }
    }

    /**
     * Limits are stored only in the database and are not sent through the set use case. Example:
     * value 12.5 with code 36 sets the monthly limit to 12.5 and saves. Unknown codes change
     * nothing.
     */
    @Override
    public void onLimitChanged(double value, int requestCode)
    {
        if (smartSocket == null)
        {
            return;
        }
        Timber.d("onLimitChanged()");
        boolean shouldSaveSmartMeter = false;
        switch(requestCode)
        {
            case REQUEST_CODE_CHANGE_DAILY_LIMIT:
                smartSocket.setDailyLimit(value);
                shouldSaveSmartMeter = true;
                break;
            case REQUEST_CODE_CHANGE_MONTHLY_LIMIT:
                smartSocket.setMonthlyLimit(value);
                shouldSaveSmartMeter = true;
                break;
        }

        if (shouldSaveSmartMeter)
        {
            DatabaseUtil.saveSmartSocket(getActivity(), smartSocket, this);
        }
    }

    /**
     * Sets activity result code 2, tells a SmartSocketFragment parent about the new socket, and
     * rebuilds the list from it.
     */
    private void notifyCommandableChanged()
    {
        Timber.d("notifyCommandableChanged");

        if (getActivity() != null)
        {
            getActivity().setResult(2);
        }

        if (getParentFragment() != null && getParentFragment() instanceof SmartSocketFragment)
        {
            ((SmartSocketFragment) getParentFragment()).onSettingsUpdated(smartSocket);
        }

        displayContent();
    }
}
