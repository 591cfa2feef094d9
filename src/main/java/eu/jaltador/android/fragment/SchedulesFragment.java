/*
 * Shows an expandable timer section that lists the schedules of a controller or smart socket and
 * sends add, edit and delete actions to dialogs, activities or use cases. Schedules are read from
 * the local database through DatabaseUtil. Expanding the section starts a server fetch through
 * GetScheduleUsecase, and both its success and its failure reload the list from the database. The
 * use case is kept as a retained object under a key built from the commandable, so a recreated
 * fragment picks it up again in onCreate. The schedules list, the adapter and the commandable are
 * shared state: callbacks replace or edit the list and then call updateScheduleListView, which
 * syncs the empty view, adapter, header count and list height. In demo mode fixed sample schedules
 * are shown, and the server, add and edit paths are skipped.
 */
package eu.jaltador.android.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.ScheduledEventsActivity;
import eu.jaltador.android.adapter.BaseScheduleListAdapter;
import eu.jaltador.android.adapter.ScheduleItemClickListener;
import eu.jaltador.android.adapter.ScheduleListAdapter;
import eu.jaltador.android.adapter.SocketScheduleListAdapter;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.ui.SizeCalculator;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SetSchedulesHelper;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.wifi.WifiCommand;
import eu.jaltador.common.enums.CommandableType;
import eu.jaltador.usecase.schedule.GetScheduleUsecase;
import eu.jaltador.usecase.schedule.SetScheduleUsecase;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Expandable section that lists the schedules of a {@link Commandable} (controller or smart socket) and lets the
 * user add, edit and delete them.
 */
public class SchedulesFragment extends BaseScheduleActionFragment implements
        DatabaseUtil.ScheduleLoadListener, EditScheduleDialogFragment.ScheduleEditedListener,
        CreateScheduleDialogFragment.CreateScheduleDialogFragmentListener, ScheduleItemClickListener,
        DatabaseUtil.SchedulesSaveListener, GetScheduleUsecase.GetScheduleListener,
        SetSchedulesHelper.SetSchedulesHelperListener {
    /**
     * CommandableUtils combines this prefix with the commandable to build the key for retained
     * objects, so each device gets its own key.
     */
    private static final String RETAIN_FRAGMENT_PREFIX = "eu.jaltador.android.FRAGMENT_PREFIX_SCHEDULE_DIALOG";


    /**
     * Request codes given to DialogHelper, along with this fragment, when the create and edit
     * dialogs are shown.
     */
    private static final int REQUEST_CREATE_SCHEDULE_DIALOG = 0;
    private static final int REQUEST_CODE_EDIT_SCHEDULE_DIALOG = 1;
    private static final String TAG_CREATE_SCHEDULE_DIALOG = "eu.jaltador.android.TAG_CREATE_SCHEDULE_DIALOG";
    private static final String TAG_EDIT_SCHEDULE_DIALOG = "eu.jaltador.android.activity.TAG_EDIT_SCHEDULE_DIALOG";

    /**
     * Sends a new smart-socket schedule. This fragment is its listener from onCreate until
     * onDestroy.
     */
    private SetScheduleUsecase setScheduleUsecase;

    //#################################################
    // Instance state ids
    //#################################################
    private static final String ARG_COMMANDABLE = "eu.jaltador.android.ARG_COMMANDABLE";
    /**
     * Keys written in onSaveInstanceState and read back in onCreateView.
     */
    private static final String STATE_ITEM_EXPANDED = "eu.jaltador.android.STATE_ITEM_EXPANDED_SCHEDULES";
    private static final String STATE_COMMANDABLE = "eu.jaltador.android.STATE_COMMANDABLE";

    private ExpandableLayout expandableLayout;
    /**
     * Mirrors whether the content is shown. It drives the header colours and is saved across
     * recreation.
     */
    private boolean isExpanded;
    private ImageView iconHeader;
    private ImageView expandButton;
    private TextView textHeader;
    private TextView textSchedulesCount;
    private TextView schedulesEmptyView;
    private RecyclerView recyclerSchedules;
    private MaterialButton btnAddSchedule;

    /**
     * The list on screen. Load, save, delete and demo code replace it as a whole, so the adapter
     * must be recreated or given the new list afterwards, which updateScheduleListView does.
     */
    private ArrayList<ScheduleEntity> schedules;
    private BaseScheduleListAdapter adapter;
    private Commandable commandable;

    private GetScheduleUsecase getScheduleUsecase;
    /**
     * Root view, kept so checkExpand can post its delayed parent notification.
     */
    private View view;

    //#################################################
    // Constructors, Lifecycle
    //#################################################

    /**
     * Fragment should be created by this method to set arguments bundle
     *
     * @param commandable command device instance {@link Commandable} (controller or smartSocket)
     */
    public static SchedulesFragment newInstance(Commandable commandable) {

        // The commandable is stored as a Serializable argument. onCreate reads it back without a
        // null check on the arguments, so the fragment has to be built through this method.
        SchedulesFragment fragment = new SchedulesFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMMANDABLE, commandable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the get-schedule use case, preferring a retained one, and registers this fragment as
     * listener on both use cases.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is built from the argument commandable because the commandable field is not set
        // until onCreateView.
        Object retainObject = getRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, (Commandable) getArguments().getSerializable(ARG_COMMANDABLE)));
        schedules = new ArrayList<>();

        getScheduleUsecase = UseCaseProviderKt.provideGetScheduleUsecase();
        setScheduleUsecase = UseCaseProviderKt.provideSetScheduleUsecase();

        // A retained use case exists only while a fetch started in updateSchedulesFromServer has
        // not yet reported back, because both result callbacks remove it. Reusing it lets that
        // pending result reach this new instance.
        if (retainObject instanceof GetScheduleUsecase) {
            getScheduleUsecase = (GetScheduleUsecase) retainObject;
        }

        // Listeners are set after the instance is chosen, so callbacks from a reused use case also
        // come here.
        if (getScheduleUsecase != null) {
            getScheduleUsecase.setListener(this);
        }

        if (setScheduleUsecase != null) {
            setScheduleUsecase.setListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listeners stops results that arrive after destruction from calling into a
        // dead fragment.
        if (setScheduleUsecase != null) {
            setScheduleUsecase.setListener(null);
        }

        if (getScheduleUsecase != null) {
            getScheduleUsecase.setListener(null);
            getScheduleUsecase.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.schedules_fragment_layout, container, false);

        // Saved state wins over the argument because updateController may have replaced the
        // commandable after creation.
        if(getArguments() != null){
            commandable = (Commandable) (savedInstanceState == null ?
                    getArguments().getSerializable(ARG_COMMANDABLE) :
                    savedInstanceState.getSerializable(STATE_COMMANDABLE));
        }
        expandableLayout = view.findViewById(R.id.expandableLayout);
        ViewGroup headerLayout = (ViewGroup) expandableLayout.getHeaderLayout();
        ViewGroup contentLayout = (ViewGroup) expandableLayout.getContentLayout();
        schedulesEmptyView = contentLayout.findViewById(R.id.empty_view);
        textHeader = headerLayout.findViewById(R.id.header_text);
        textSchedulesCount = headerLayout.findViewById(R.id.text_secondary_header);
        iconHeader = headerLayout.findViewById(R.id.ic_header);
        expandButton = headerLayout.findViewById(R.id.img_expand);

        setUpHeader();

        btnAddSchedule = contentLayout.findViewById(R.id.btn_add_schedule);
        recyclerSchedules = contentLayout.findViewById(R.id.list_schedules);
        // The list height is set by hand in updateScheduleListView from the item count, so the
        // size is not fixed.
        recyclerSchedules.setHasFixedSize(false);
        recyclerSchedules.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerSchedules.setLayoutManager(layoutManager);

        // In demo mode only Wi-Fi controllers and smart sockets get sample schedules. Other
        // controllers keep an empty list. Passing false keeps an existing adapter, but one is
        // still created when the new RecyclerView has none.
        if (isDemo()) {
            if (commandable != null) {
                if (commandable instanceof Controller && ((Controller) commandable).isWiFiController()) {
                    createDemoControllerSchedules();
                    updateScheduleListView(false);
                } else if (commandable instanceof SmartSocket) {
                    createDemoSocketSchedules();
                    updateScheduleListView(false);
                }
            }
        }

        // Outside demo mode the list comes from the database, and the result lands in
        // onSchedulesLoaded.
        if (!isDemo()) {
            loadSchedules();
        }

        // The add button opens the create dialog outside demo mode. In demo mode it only shows a
        // toast.
        btnAddSchedule.setOnClickListener(view -> {
            if (isDemo()) {
                Toast.makeText(getActivity(), getString(R.string.text_schedule_not_added_in_demo_mode), Toast.LENGTH_SHORT).show();
            } else {
                CreateScheduleDialogFragment dialog = CreateScheduleDialogFragment.newInstance(commandable, null);
                DialogHelper.showDialogFragment(getActivity(), dialog, TAG_CREATE_SCHEDULE_DIALOG, this, REQUEST_CREATE_SCHEDULE_DIALOG);
            }
        });

        // The expanded state comes only from saved state, so a newly created fragment starts
        // collapsed.
        isExpanded = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_EXPANDED);
        if (isExpanded) {
            expandableLayout.show();
        } else {
            expandableLayout.hide();
        }

        headerLayout.setOnClickListener(v -> checkExpand());

        //create new adapter
        if (adapter == null || recyclerSchedules.getAdapter() == null) {
            // An adapter is created only when none exists or the RecyclerView has none, for
            // example after the view is recreated. A Controller gets ScheduleListAdapter. Every
            // other value takes the socket branch, including null, because instanceof is false for
            // null.
            adapter = commandable instanceof Controller ? new ScheduleListAdapter(getActivity(), schedules, (Controller) commandable, this)
                    : new SocketScheduleListAdapter(getActivity(), schedules, (SmartSocket) commandable, this);
            recyclerSchedules.setAdapter((RecyclerView.Adapter) adapter);
        }
        return view;
    }

    @Override
    public Commandable getCommandable() {
        return commandable;
    }

    /**
     * Loads the schedules of the current commandable from the database.
     */
    public void loadSchedules() {
        // Does nothing for a null commandable or for a type that is neither Controller nor
        // SmartSocket.
        Timber.d("loadSchedules");
        if (commandable == null) {
            return;
        }
        if (commandable instanceof Controller) {
            DatabaseUtil.loadSchedulesForController(getActivity(), (Controller) commandable, this);
        } else if (commandable instanceof SmartSocket) {
            DatabaseUtil.loadSchedulesForSmartSocket(getActivity(), (SmartSocket) commandable, this);
        }
    }

    /**
     * Schedules loaded listener
     */
    @Override
    public void onSchedulesLoaded(ArrayList<ScheduleEntity> schedules) {
        Timber.d("onSchedulesLoaded %s", schedules.size());
        // The loaded list replaces the current one, and the adapter is recreated so it shows the
        // new reference.
        this.schedules = schedules;
        updateScheduleListView(true);
    }

    @Override
    public void onScheduleLoadingFailed() {
        // Failure is only logged, and the list keeps its previous content.
        Timber.d("onScheduleLoadingFailed()");
    }

    /**
     * Expander implementation
     */
    private void checkExpand() {
        // Toggles the section. Opening hides the count, shows an up chevron, sets isExpanded and
        // starts a server refresh, but only when both the count text and the chevron exist.
        // Otherwise only the content is shown, and isExpanded stays false.
        if (getActivity() == null) {
            return;
        }
        Timber.d("onClick");
        if (!expandableLayout.isOpened()) {
            if (textSchedulesCount != null && expandButton != null) {
                textSchedulesCount.setVisibility(View.GONE);
                expandButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_chevron_up));
                expandableLayout.show();
                isExpanded = true;
                updateSchedulesFromServer(commandable);
            }
            expandableLayout.show();
            if (view != null) {
                // 100 ms later the parent fragment is told which child expanded. The parent is
                // cast to ControllerEditFragment for a Controller and to SmartSocketFragment for a
                // socket, so any other parent type throws ClassCastException.
                view.postDelayed(() -> {
                    if (commandable instanceof  Controller) {
                        if (getParentFragment() != null) {
                            ((ControllerEditFragment) getParentFragment()).onChildExpanded(ControllerEditFragment.ITEM_SCHEDULES);
                        }
                    } else if (commandable instanceof SmartSocket) {
                        if (getParentFragment() != null) {
                            ((SmartSocketFragment) getParentFragment()).onChildExpanded(SmartSocketFragment.ITEM_TIMER);
                        }
                    }
                }, 100);
            }
        } else {            // collapse
            // On collapse the count reappears only when there is at least one schedule.
            if (textSchedulesCount != null && expandButton != null) {
                if (schedules != null && schedules.size() > 0) {
                    textSchedulesCount.setVisibility(View.VISIBLE);
                }

                expandButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_chevron_down));
            }
            expandableLayout.hide();
            isExpanded = false;
        }
        if (getActivity() == null) {
            return;
        }
        updateHeaderColours();
    }

    /**
     * Yellow when expanded and brown when collapsed, applied to the header text, count, icon and
     * chevron.
     */
    private void updateHeaderColours() {
        textHeader.setTextColor(isExpanded ?
                getResources().getColor(R.color.colorApYellow)
                : getResources().getColor(R.color.colorApBrown));
        textSchedulesCount.setTextColor(isExpanded ?
                getResources().getColor(R.color.colorApYellow)
                : getResources().getColor(R.color.colorApBrown));
        iconHeader.setColorFilter(isExpanded ?
                getResources().getColor(R.color.colorApYellow)
                : getResources().getColor(R.color.colorApBrown));
        expandButton.setColorFilter(isExpanded ?
                getResources().getColor(R.color.colorApYellow)
                : getResources().getColor(R.color.colorApBrown));
    }

    /**
     * Requests the schedules of the current commandable from the server.
     */
    public void updateSchedulesFromServer(Commandable commandable) {
        Timber.d("updateSchedulesFromServer");

        // The argument only gates the call. The request itself always uses the commandable field.
        if (commandable == null || isDemo()) {
            return;
        }

        // The use case is stored as a retained object before the request, so a fragment recreated
        // mid-request reuses it in onCreate. Both result callbacks remove it again.
        setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, this.commandable), getScheduleUsecase);
        if (this.commandable != null) {
            getScheduleUsecase.getSchedule(this.commandable);
        }
    }

    /**
     * Shows the number of schedules in the header.
     */
    private void updateSecondaryHeader(int count) {
        // count selects the plural form and is also the format argument. For example, 1 gives the
        // singular text and 3 gives the plural text showing 3.
        if (schedules == null || textSchedulesCount == null || getActivity() == null) {
            return;
        }
        textSchedulesCount.setText(getActivity().getResources().getQuantityString(R.plurals.text_x_scheduled_events,
                count, count));
    }

    private void setUpHeader() {
        if (getActivity() == null) {
            return;
        }

        textHeader.setText(getActivity().getResources().getString(R.string.label_timer));
        Drawable timerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_timer);
        iconHeader.setImageDrawable(timerDrawable);

        // The chevron follows the current layout state. This uses ic_up and ic_down, while
        // checkExpand and collapse use ic_chevron_up and ic_chevron_down.
        int rescID = expandableLayout.isOpened() ? R.drawable.ic_up : R.drawable.ic_down;
        Drawable drawable = ContextCompat.getDrawable(getActivity(), rescID);
        expandButton.setImageDrawable(drawable);
    }

    /**
     * Needs schedules to be non-null and the views from onCreateView to be bound. An empty list
     * hides the list and count and shows the empty view, and it leaves the adapter and add button
     * untouched.
     */
    public void updateScheduleListView(boolean recreateAdapter) {
        Timber.d("updateScheduleListView schedules Size: %s", schedules.size());
        if (schedules.size() == 0) {
            schedulesEmptyView.setVisibility(View.VISIBLE);
            recyclerSchedules.setVisibility(View.GONE);
            textSchedulesCount.setVisibility(View.GONE);
        } else {
            schedulesEmptyView.setVisibility(View.GONE);
            textSchedulesCount.setVisibility(View.VISIBLE);
            recyclerSchedules.setVisibility(View.VISIBLE);

            // The adapter is rebuilt when asked, when none exists or when the RecyclerView lost
            // it. Otherwise the existing one just gets the current list.
            if (adapter == null || recreateAdapter || recyclerSchedules.getAdapter() == null) {
                adapter = commandable instanceof Controller ? new ScheduleListAdapter(getActivity(), schedules, (Controller) commandable, this)
                        : new SocketScheduleListAdapter(getActivity(), schedules, (SmartSocket) commandable, this);
                recyclerSchedules.setAdapter((RecyclerView.Adapter) adapter);
            } else {
                adapter.setScheduleList(schedules);
            }

            // Adding stays enabled only while the count is below MAX_CU_SCHEDULES_SIZE, and it is
            // disabled once the count reaches it. This state is updated only in this non-empty
            // branch.
            btnAddSchedule.setEnabled(schedules.size() < ScheduleEntity.MAX_CU_SCHEDULES_SIZE);

            if (recyclerSchedules != null && getActivity() != null) {
                // The list height is computed from the adapter's item count, with a flag that
                // marks smart sockets.
                recyclerSchedules.getLayoutParams().height = SizeCalculator.getSchedulesListHeight(getActivity(), adapter.getItemCount(),
                        true, commandable instanceof SmartSocket);
            }
            if (schedules != null && schedules.size() > 0) {
                updateSecondaryHeader(schedules.size());
            }
        }
    }

    /**
     * Opens the scheduled events screen for a controller, or creates the schedule directly for a smart socket.
     */
    @Override
    protected void onSetScheduleDateDone(ScheduleEntity schedule) {
        // For a controller this opens ScheduledEventsActivity through the activity with request
        // code 10, so the result goes to the activity's onActivityResult and not to this fragment.
        // A smart socket schedule is sent directly.
        if (getActivity() == null || schedule == null) {
            return;
        }
        Timber.d("onSetScheduleDateDone");

        if (commandable instanceof Controller) {
            Intent intent = new Intent(getActivity(), ScheduledEventsActivity.class);
            intent.putExtra("eu.jaltador.android.activity.EXTRA_CONTROLLER", commandable);
            intent.putExtra("eu.jaltador.android.activity.EXTRA_SCHEDULE", schedule);
            getActivity().startActivityForResult(intent, 10);
        } else if (commandable instanceof SmartSocket) {
            createSocketSchedule(schedule);
        }
    }

    private void createSocketSchedule(ScheduleEntity schedule) {
        setScheduleUsecase.setSchedule(commandable, schedule);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUpdateScheduleDone(ScheduleEntity schedule) {
        if (schedule == null) {
            return;
        }
        Timber.d("onUpdateScheduleDone");
        // Finds the edited schedule by a case-insensitive id match, then removes the old entry and
        // appends the new one, so the edited schedule moves to the end. The break is required
        // because changing the list inside a for-each would throw ConcurrentModificationException
        // on the next step. With no match the list is unchanged but still redrawn.
        for (ScheduleEntity scheduleEntity : schedules) {
            if (scheduleEntity.getScheduleId().equalsIgnoreCase(schedule.getScheduleId())) {
                schedules.remove(scheduleEntity);
                schedules.add(schedule);
                break;
            }
        }
        updateScheduleListView(true);
    }

    /**
     * Refreshes the schedules from the server after a schedule was added.
     *
     * @param schedule the added {@link ScheduleEntity}
     */
    @Override
    protected void onAddScheduleDone(ScheduleEntity schedule) {
        if (schedule == null) {
            return;
        }
        Timber.d("onUpdateScheduleDone");

        // The new schedule is not inserted locally. The server fetch's callbacks reload the list
        // from the database. In demo mode nothing happens.
        updateSchedulesFromServer(commandable);

    }

    @Override
    protected void onDeleteScheduleDone(ArrayList<ScheduleEntity> schedules) {
        if (schedules == null) {
            return;
        }
        Timber.d("onDeleteScheduleDone");

        // The returned list is shown immediately and also saved. onSchedulesSaved then replaces it
        // with the saved list and redraws.
        DatabaseUtil.saveSchedules(getActivity(), schedules, this);
        this.schedules = schedules;
        updateScheduleListView(true);
    }

    @Override
    protected void onUpdateSchedulesDone(ArrayList<ScheduleEntity> schedules) {
        if (schedules == null) {
            return;
        }

        Timber.d("onUpdateSchedulesDone");
        // The list passed in is ignored, and the display is refreshed from the database instead.
        loadSchedules();
    }

    @Override
    public void onLongClick(int position) {
        // Ignored in demo mode or before an adapter exists. position must be a valid index into
        // schedules.
        if (adapter == null || isDemo()) {
            return;
        }
        EditScheduleDialogFragment dialog = EditScheduleDialogFragment.newInstance(new ScheduleEntity(schedules.get(position)));
        DialogHelper.showDialogFragment(getActivity(), dialog, TAG_EDIT_SCHEDULE_DIALOG, this, REQUEST_CODE_EDIT_SCHEDULE_DIALOG);
    }

    @Override
    public void onClick(int position) {
        // Outside demo mode only controllers react, by opening the scheduled events screen for the
        // clicked schedule. Clicks on smart socket schedules do nothing.
        if (getActivity() == null) {
            return;
        }

        if (isDemo()) {
            Toast.makeText(getActivity(), getString(R.string.text_schedule_not_modified_in_demo_mode), Toast.LENGTH_LONG).show();
        } else {
            if (commandable instanceof Controller) {
                ScheduleEntity schedule = schedules.get(position);
                Intent intent = new Intent(getActivity(), ScheduledEventsActivity.class);
                intent.putExtra("eu.jaltador.android.activity.EXTRA_CONTROLLER", commandable);
                intent.putExtra("eu.jaltador.android.activity.EXTRA_SCHEDULE", schedule);
                getActivity().startActivityForResult(intent, 10);
            }

        }
    }

    /**
     * Applies the edited schedule as a controller schedule when requested.
     *
     * @param schedule    An instance of {@link ScheduleEntity}
     * @param shouldApply true if schedule should be applied with new settings.
     */
    @Override
    public void onScheduleDateTimeEdited(ScheduleEntity schedule, boolean shouldApply) {
        // Only applied when requested. The device type is set to CONTROLLER whatever the current
        // commandable is.
        if(shouldApply) {
            schedule.setDeviceType(CommandableType.CONTROLLER);
            updateSchedule(schedule);
        }
    }

    /**
     * Sends the updated schedule to the server while showing a progress dialog.
     */
    private void updateSchedule(ScheduleEntity schedule) {
        if (getActivity() == null) {
            return;
        }

        Timber.d("updateSchedule");

        // The helper is stored as a retained object under the commandable key. A progress dialog
        // is then shown before the request starts, with this fragment as the listener.
        SetSchedulesHelper helper = new SetSchedulesHelper();
        setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), helper);
        ProgressDialogFragment pleaseWaitFragment = ProgressDialogFragment.newInstance(getString(R.string.app_name), getString(R.string.text_please_wait), true, true);
        DialogHelper.showDialogFragment(getActivity(), pleaseWaitFragment, "eu.jaltador.android.TAG_PROGRESS", this, 0);

        helper.doRequest(commandable, schedule, this);
    }

    @Override
    public void onScheduleDeletedPressed(ScheduleEntity schedule) {
        deleteSchedule(schedule);
    }

    /**
     * Save current state as part of app state.
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // isExpanded and the current commandable are saved so onCreateView can restore them.
        outState.putBoolean(STATE_ITEM_EXPANDED, isExpanded);
        outState.putSerializable(STATE_COMMANDABLE, commandable);
        super.onSaveInstanceState(outState);
    }

    /**
     * Creates default list of demo schedules for a controller in demo mode
     */
    private void createDemoControllerSchedules() {
        // Fixed sample schedules with ids "-1" and "-2". They are built and shown locally only.
        ScheduleEntity schedule1 = new ScheduleEntity(commandable.getId(), "-1",
                "2014-07-29T12:00:00Z", "2015-06-29T12:00:00Z", "monthly",
                WifiCommand.createDefault(), CommandableType.CONTROLLER);
        ScheduleEntity schedule2 = new ScheduleEntity(commandable.getId(), "-2",
                "2014-07-29T12:00:00Z", "2015-07-29T12:00:00Z", "daily",
                WifiCommand.createDefault(), CommandableType.CONTROLLER);

        // A new list replaces the old reference, so any existing adapter has to be given it again,
        // which updateScheduleListView handles.
        schedules = new ArrayList<>();
        schedules.add(schedule1);
        schedules.add(schedule2);
    }

    private void createDemoSocketSchedules() {
        ScheduleEntity schedule1 = new ScheduleEntity(commandable.getId(), "-1",
                "2016-01-01T09:00:00Z", "2016-12-24T09:00:00Z", "monthly",
                WifiCommand.createCommandForSocket(false), CommandableType.SMART_SOCKET);
        ScheduleEntity schedule2 = new ScheduleEntity(commandable.getId(), "-2",
                "2014-01-01T17:00:00Z", "2015-11-23T17:00:00Z", "daily",
                WifiCommand.createCommandForSocket(true), CommandableType.SMART_SOCKET);

        schedules = new ArrayList<>();
        schedules.add(schedule1);
        schedules.add(schedule2);
    }

    /**
     * Collapses the section from outside. Unlike checkExpand, it shows or hides the count
     * depending on whether schedules exist. It also sets isExpanded to false and recolours the
     * header even when the section was already closed.
     */
    public void collapse() {
        if (getActivity() == null) {
            return;
        }

        if (expandableLayout == null) {
            return;
        }

        Timber.d("collapse()");
        if (expandableLayout.isOpened()) {
            if (textSchedulesCount != null && expandButton != null) {
                if (schedules != null && schedules.size() > 0) {
                    textSchedulesCount.setVisibility(View.VISIBLE);
                } else {
                    textSchedulesCount.setVisibility(View.GONE);
                }
                expandButton.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        R.drawable.ic_chevron_down));
            }
            expandableLayout.hide();
        }
        isExpanded = false;
        updateHeaderColours();
    }

    /**
     * Replaces the commandable and refreshes the schedule list.
     * @param commandable {@link Controller} or {@link eu.jaltador.common.entity.SmartSocket} command device to be used.
     */
    public void updateController(Commandable commandable) {
        // Requires the views to be bound. The adapter is rebuilt because adapters receive the
        // commandable in their constructor. Schedules are not reloaded here.
        this.commandable = commandable;
        updateScheduleListView(true);
    }

    /**
     * Called when the schedules were fetched from the server.
     */
    @Override
    public void onGetScheduleSuccessful(ArrayList<ScheduleEntity> scheduleList) {
        // The fetched list is not used. The retained use case is removed and the display is
        // refreshed from the database.
        if (getActivity() == null || isDemo()) {
            return;
        }

        Timber.d("onGetScheduleRequestSuccess");

        removeRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), GetScheduleUsecase.class);
        loadSchedules();

    }

    /**
     * Called when fetching the schedules from the server failed.
     */
    @Override
    public void onGetScheduleFailed() {
        if (getActivity() == null || isDemo()) {
            return;
        }

        Timber.d("onGetScheduleRequestFailed");

        removeRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), GetScheduleUsecase.class);
        // After the error toast, the list is still refreshed from the database so the last stored
        // schedules stay visible.
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.err_update_failed), Toast.LENGTH_LONG).show();
        loadSchedules();
    }

    /**
     * Schedules saved listener
     */
    @Override
    public void onSchedulesSaved(ArrayList<ScheduleEntity> scheduleList) {
        // The saved list becomes the displayed list, and the adapter is recreated to show it.
        this.schedules = scheduleList;
        updateScheduleListView(true);
    }

    @Override
    public void onSchedulesSavingFailed() {
        // Only a toast is shown, and the displayed list stays as it was.
        Timber.d("onSchedulesSavingFailed");
        Toast.makeText(getContext(), getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show();
    }
}
