/*
 * Lets the user name a group, pick its kind in a spinner and tick controllers from a list filtered
 * to that kind, then saves the group. Controllers load asynchronously through DatabaseUtil into
 * controllers; showControllers rebuilds the filtered shownControllers and the list adapter
 * whenever the load finishes or the spinner changes. createGroup maps the list's checked positions
 * back onto shownControllers, offset by one for the header row. The save result returns through
 * the listener methods, which either notify the activity and close or show an error.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import eu.jaltador.android.R;
import eu.jaltador.android.databinding.CreateGroupDialogFragmentLayoutBinding;
import eu.jaltador.android.databinding.CreateGroupListHeaderBinding;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.enums.GroupType;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Creates a group of two or more controllers of one kind (SMS or Wi-Fi), commanded together.
 */
public class CreateGroupDialogFragment extends BaseCustomDialogFragment implements DatabaseUtil.ControllersLoadListener,
        DatabaseUtil.GroupSaveListener {

    /**
     * Must stay in the same order as the spinner's labels below, since selectedType uses the
     * spinner position as an index into this array.
     */
    private static final GroupType[] GROUP_TYPES = {GroupType.TYPE_SMS, GroupType.TYPE_WIFI};

    private CreateGroupDialogFragmentLayoutBinding binding;
    private CreateGroupListHeaderBinding header;
    /**
     * Starts empty, so a spinner selection before loading finishes lists nothing;
     * onControllersLoaded replaces it as a whole.
     */
    private ArrayList<Controller> controllers = new ArrayList<>();
    private final ArrayList<Controller> shownControllers = new ArrayList<>();

    public static CreateGroupDialogFragment newInstance() {
        return new CreateGroupDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createBaseView(inflater, container);
        binding = CreateGroupDialogFragmentLayoutBinding.inflate(inflater, container, false);
        header = CreateGroupListHeaderBinding.inflate(inflater, binding.listControllers, false);
        setCustomContentView(binding.getRoot());

        // Added as an unselectable header so the name field and spinner scroll with the list; it
        // takes position 0, which createGroup accounts for.
        binding.listControllers.addHeaderView(header.getRoot(), null, false);
        binding.listControllers.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        header.spinnerGroupType.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item,
                new String[] {getString(R.string.text_group_type_sms), getString(R.string.text_group_type_wifi)}));
        header.spinnerGroupType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showControllers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.buttonDone.setOnClickListener(v -> createGroup());

        DatabaseUtil.loadControllers(false, this);
        return view;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.title_create_group);
    }

    @Override
    public void onControllersLoaded(ArrayList<Controller> controllers) {
        this.controllers = controllers;
        showControllers();
    }

    @Override
    public void onControllersLoadingFailed() {
        Timber.e("onControllersLoadingFailed");
    }

    private GroupType selectedType() {
        return GROUP_TYPES[header.spinnerGroupType.getSelectedItemPosition()];
    }

    /**
     * Lists the controllers that fit the chosen group type.
     */
    private void showControllers() {
        // Both callers can run after the dialog has been detached, for example when a load
        // completes after closing, and the adapter needs the activity.
        if (getActivity() == null) {
            return;
        }
        shownControllers.clear();
        ArrayList<String> names = new ArrayList<>();
        for (Controller controller : controllers) {
            if (selectedType() == GroupType.TYPE_SMS ? controller.isSMSController() : controller.isWiFiOrGPSController()) {
                shownControllers.add(controller);
                names.add(controller.getName());
            }
        }
        // Old checked positions refer to the previous filtered list, so they are dropped before a
        // new one is shown; switching the type therefore clears the ticks.
        binding.listControllers.clearChoices();
        binding.listControllers.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.list_item_multiple_choice, names));
    }

    private void createGroup() {
        header.errorField.setVisibility(View.GONE);
        String name = header.editGroupName.getText() == null ? "" : header.editGroupName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            header.tilGroupName.setError(getString(R.string.hint_invalid_empty_value));
            return;
        }
        Group group = new Group(name, selectedType());
        SparseBooleanArray checked = binding.listControllers.getCheckedItemPositions();
        // For example, with A, B and C shown and B and C ticked, the checked positions are 2 and
        // 3, so i = 1 and 2 add B and C, and the count of two passes.
        for (int i = 0; i < shownControllers.size(); i++) {
            // the header is the list's first item
            if (checked.get(i + 1)) {
                group.addController(shownControllers.get(i));
            }
        }
        if (group.getControllerCount() < 2) {
            showError(R.string.err_group_needs_two_controllers);
            return;
        }
        DatabaseUtil.saveGroup(getActivity(), group, this);
    }

    @Override
    public void onGroupSaved(Group group) {
        // The activity is told only if it implements the listener; the dialog closes either way.
        if (getActivity() instanceof CreateGroupListener) {
            ((CreateGroupListener) getActivity()).onGroupCreated(group);
        }
        dismiss();
    }

    @Override
    public void onGroupSavingFailed() {
        // The dialog stays open, so the user can try again.
        showError(R.string.err_group_saving_failed);
    }

    private void showError(int messageId) {
        header.errorField.setText(messageId);
        header.errorField.setVisibility(View.VISIBLE);
    }

    public interface CreateGroupListener {
        void onGroupCreated(Group group);
    }
}
