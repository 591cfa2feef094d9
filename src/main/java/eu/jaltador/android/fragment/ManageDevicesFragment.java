/*
 * Shows the saved controllers, groups and smart sockets in one list, lets the user long-press an
 * item to open a contextual action mode that deletes it, and saves each smart socket's visibility
 * toggle. Data comes through DatabaseUtil callbacks: loadCommandables leads to
 * onCommandablesLoaded, which splits the items into three lists, deletes groups with fewer than
 * two controllers, requests expansions for each Wi-Fi controller and rebuilds the adapter.
 * Successful deletes, socket saves and expansion-driven socket updates set activity result 3, and
 * deletes and socket updates also reload the list. selectedItem and isInActionMode are shared by
 * long-click handling, the action mode callback and the saved instance state.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.ManageDeviceListAdapter;
import eu.jaltador.android.data.DeviceManagerListItem;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Expansion;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.usecase.expansion.GetExpansionUsecase;

import java.util.ArrayList;

import timber.log.Timber;

public class ManageDevicesFragment extends BaseFragment implements ManageDeviceListAdapter.ManageDeviceItemClickListener,
        DatabaseUtil.CommandablesLoadListener, DatabaseUtil.ControllerDeleteListener,
        DatabaseUtil.GroupDeleteListener, GetExpansionUsecase.Listener {

    /**
     * Bundle keys for restoring an open action mode and its selected item after recreation.
     */
    private static final String STATE_ACTION_MODE = "eu.jaltador.android.STATE_ACTION_MODE";
    private static final String STATE_SELECTED_CONTROLER = "eu.jaltador.android.STATE_SELECTED_CONTROLER";

    private RecyclerView recyclerControllers;
    /**
     * Set true in onCreateActionMode and false in onDestroyActionMode, and written to the saved
     * state only while an item is selected.
     */
    private boolean isInActionMode = false;
    /**
     * Non-null exactly while an item is chosen for deletion; onLongClick uses null to mean no
     * action mode is open.
     */
    private Commandable selectedItem;
    private ActionMode actionMode;
    private String controllersHeader;
    private String groupsHeader;
    private String socketsHeader;
    /**
     * Pixel height of one list row, used by displayContent to size the list.
     */
    private int itemHeight;
    /**
     * Replaced with fresh lists on every load in onCommandablesLoaded.
     */
    private ArrayList<DeviceManagerListItem> controllers;
    private ArrayList<DeviceManagerListItem> groups;
    private ArrayList<DeviceManagerListItem> smartSockets;

    /**
     * Holds the usecase created for the most recent Wi-Fi controller in startExpansionRequest, so
     * onDestroyView can clear it.
     */
    private GetExpansionUsecase usecase;


    public static ManageDevicesFragment newInstance() {
        return new ManageDevicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_devices_fragment_layout, container, false);
        controllersHeader = getString(R.string.title_manage_controllers_container);
        groupsHeader = getString(R.string.title_manage_groups_container);
        socketsHeader = getString(R.string.title_manage_smart_sockets);
        itemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.generic_list_item_height_2);
        recyclerControllers = view.findViewById(R.id.list_devices_controllers);
        recyclerControllers.setHasFixedSize(false);
        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerControllers.setItemAnimator(itemAnimator);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider is added only while a context is available.
        if (getContext() != null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
            recyclerControllers.addItemDecoration(dividerItemDecoration);
        }
        recyclerControllers.setLayoutManager(layoutManager);
        // selectedItem is restored before startActionMode because onPrepareActionMode reads it for
        // the title and finishes the mode when it is null.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_ACTION_MODE, false)) {
            // action mode was opened, reopen it after orientation change
            selectedItem = (Commandable) savedInstanceState.getSerializable(STATE_SELECTED_CONTROLER);
            actionMode = getActivity().startActionMode(new ActionBarCallBack());
        }
        // Runs each time the view is created, so a restored action mode shows over freshly loaded
        // data.
        loadCommandables();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved without a selection, so a recreated fragment starts outside action
        // mode.
        if (selectedItem != null) {
            // if action mode was activated after a controler long clicked store seleted item to reupdate action mode after orientation change and store that action mode was opened
            outState.putSerializable(STATE_SELECTED_CONTROLER, selectedItem);
            outState.putBoolean(STATE_ACTION_MODE, isInActionMode);
        }
        super.onSaveInstanceState(outState);
    }

    private void loadCommandables() {
        Timber.d("loadCommandables()");
        // load commandables from database
        DatabaseUtil.loadCommandables(getActivity(), true, this);
    }

    @Override
    public void onCommandablesLoaded(ArrayList<Commandable> commandables) {
        // The callback can arrive after the fragment is detached, when there is no activity to
        // build the list with.
        if (getActivity() == null) {
            return;
        }
        // clean up lists and assign commandables to its list
        controllers = new ArrayList<>();
        groups = new ArrayList<>();
        smartSockets = new ArrayList<>();
        // assign commandables to its list
        for (Commandable commandable : commandables) {
            if (commandable instanceof Controller) {
                controllers.add(new DeviceManagerListItem(commandable));
            } else if (commandable instanceof Group) {
                groups.add(new DeviceManagerListItem(commandable));
            } else if (commandable instanceof SmartSocket) {
                smartSockets.add(new DeviceManagerListItem(commandable));
            }
        }
        // delete groups with less then two controllers,
        if (groups.size() != 0) {
            for (int i = 0; i < groups.size(); i++) {
                Group group = (Group) groups.get(i).getCommandable();
                if (group.getControllerCount() < 2) {
                    deleteCommandable(group);
                }
            }
        }
        // request expansions from wi-fi controllers
        startExpansionRequest();
        // display content
        displayContent();
    }

    @Override
    public void onCommandablesLoadingFailed() {
        Timber.d("onCommandablesLoadingFailed");
    }

    private void startExpansionRequest() {
        // One request per Wi-Fi controller; each answer reaches onGetExpansionsSuccess with that
        // controller's cid.
        for (DeviceManagerListItem item : controllers) {
            if (((Controller) item.getCommandable()).isWiFiController()) {
                usecase = UseCaseProviderKt.provideGetExpansionUsecase();
                usecase.getExpansions(item.getCommandable().getCid(), item.getCommandable().getHwid(), this);
            }
        }
    }

    private void displayContent() {
        Timber.d("displayContent()");
        // create and populate adapter
        ManageDeviceListAdapter adapter = new ManageDeviceListAdapter(getActivity(), controllersHeader, controllers, groupsHeader, groups, socketsHeader, smartSockets, this);
        recyclerControllers.setAdapter(adapter);
        // set height of list
        recyclerControllers.getLayoutParams().height = adapter.getItemCount() * itemHeight + (adapter.getItemCount() - 1) * getActivity().getResources().getDimensionPixelSize(R.dimen.divider_height);
    }

    @Override
    public void onClick(Commandable item) {
        // do nothing
    }

    @Override
    public void onLongClick(Commandable item) {
        if (getActivity() == null) {
            return;
        }
        // A second long-press while an item is selected does not switch items: it finishes the
        // mode, and onDestroyActionMode clears the selection.
        if (selectedItem == null) {
            // if not in action mode set item to delete and start action mode
            selectedItem = item;
            actionMode = getActivity().startActionMode(new ActionBarCallBack());
        } else {
            // action mode already opened submit that only one item can delete at a time
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    @Override
    public void onSocketVisibilityChanged(Commandable commandable, boolean checked) {
        Timber.d("onSocketVisibilityChanged");
        if (getActivity() == null) {
            return;
        }
        // if smart socket is checked on view to be shown on next time
        if (commandable instanceof SmartSocket) {
            final SmartSocket smartSocket = (SmartSocket) commandable;
            // only save the socket if it is in the loaded smart socket list
            for (DeviceManagerListItem item : smartSockets) {
                if (TextUtils.equals(item.getHwid(), smartSocket.getHwid())) {
                    smartSocket.setIsVisible(checked);
                    // save smart socket, socket is in db only save changes which user made - if should be shown on next time
                    DatabaseUtil.saveSmartSocket(getActivity(), smartSocket, new DatabaseUtil.SmartSocketSaveListener() {
                        @Override
                        public void onSmartSocketSaved(SmartSocket smartSocket) {
                            // Same result code that the delete and socket-update paths set.
                            getActivity().setResult(3);
                        }

                        @Override
                        public void onSmartSocketSavingFailed() {
                            Timber.d("onSmartSocketSavingFailed");
                            Toast.makeText(getActivity(), getString(R.string.title_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Deletes selected item
     */
    private void deleteCommandable(Commandable commandable) {
        Timber.d("deleteCommandable - id: %s", commandable.getId());
        if (commandable instanceof Controller) {
            DatabaseUtil.deleteControllerById(getActivity(), (Controller) commandable, ManageDevicesFragment.this);
        } else if (commandable instanceof Group) {
            DatabaseUtil.deleteGroupById(getActivity(), commandable.getId(), ManageDevicesFragment.this);
        }
    }

    @Override
    public void onControllerDeleted(long controllerId) {
        if (getActivity() == null) {
            return;
        }
        Timber.d("onControllerDeleted - id: %s", controllerId);
        getActivity().setResult(3);
        // Reloading and then finishing the mode makes onDestroyActionMode clear the selection and
        // redraw.
        loadCommandables();
        actionMode.finish();
    }

    @Override
    public void onControllerDeletingFailed() {
        Timber.d("onControllerDeletingFailed");
        Toast.makeText(getContext(), getString(R.string.err_controller_deleting_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGroupDeleted(long groupId) {
        if (getActivity() == null) {
            return;
        }
        Timber.d("onGroupDeleted - id: %s", groupId);
        getActivity().setResult(3);
        loadCommandables();
        // Groups are also deleted by the automatic cleanup in onCommandablesLoaded, when no action
        // mode may have been started.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public void onGroupDeletingFailed() {
        Timber.d("onGroupDeletingFailed");
        Toast.makeText(getContext(), getString(R.string.err_group_deleting_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGetExpansionsSuccess(final ArrayList<Expansion> expansions, final String cid) {
        Timber.d("onGetExpansionsRequestSuccess");
        // An empty expansion list means nothing to merge, so the controller is not loaded.
        if (expansions.size() == 0) {
            return;
        }
        // load controller
        DatabaseUtil.loadControllerByParam(getActivity(), DatabaseUtil.CONTROLLER_PARAM_CID, cid, new DatabaseUtil.ControllerLoadListener() {
            @Override
            public void onControllersLoaded(boolean success, Controller extendedController) {
                DatabaseUtil.UpdateSmartSocketListFromExpansions(getActivity(), expansions, extendedController, new DatabaseUtil.UpdateSmartSocketListListener() {
                    @Override
                    public void onSmartSocketListUnchanged() {
                        // do nothing
                    }

                    @Override
                    public void onSmartSocketListUpdated() {
                        Timber.d("onSmartSocketListUpdated()");
                        if (getActivity() != null) {
                            Toast.makeText(getContext(), getString(R.string.text_new_smart_sockets_add), Toast.LENGTH_SHORT).show();
                            getActivity().setResult(3);
                        }
                        loadCommandables();
                    }
                });
            }

            @Override
            public void onControllersLoadingFailed() {
                Timber.d("onControllersLoadingFailed");
            }
        });
    }

    @Override
    public void onGetExpansionsFailed() {
        Timber.d("onGetExpansionsFailed");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the expansion usecase only if startExpansionRequest created one.
        if (usecase != null) {
            usecase.clear();
        }
    }

    /**
     * Drives the delete action mode: creation marks the state, preparation sets the title, the
     * delete item starts deletion and destruction resets the selection.
     */
    private class ActionBarCallBack implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate menu and set state
            isInActionMode = true;
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.device_manager_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // set title of action bar
            if (selectedItem != null) {
                mode.setTitle(selectedItem.getName());
            } else {
                actionMode.finish();
            }
            // Returning false reports that neither the menu nor the mode was changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.item_delete) {
                // on delete menu item click check that item was selected and delete that item
                if (selectedItem == null) {
                    actionMode.finish();
                    Toast.makeText(getActivity(), getString(R.string.err_no_device_selected), Toast.LENGTH_SHORT).show();
                    loadCommandables();
                    return false;
                } else {
                    // The mode stays open until onControllerDeleted or onGroupDeleted finishes it;
                    // on failure only a toast is shown.
                    deleteCommandable(selectedItem);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // set action fields state to not in action mode, clear selected item, and display controller list
            selectedItem = null;
            isInActionMode = false;
            displayContent();
        }
    }
}
