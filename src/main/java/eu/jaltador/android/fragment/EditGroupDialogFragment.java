/*
 * Edits which controllers belong to an existing group passed in the arguments. The controllers
 * load through a use case, are filtered to the group's SMS or non-SMS kind and are pre-checked
 * where they are already members. On save, the checked ones replace the group's controllers, and a
 * callback-style update is wrapped in a Single. Whatever the outcome, the result goes to a
 * listener, with the target fragment preferred over the activity, and the dialog closes.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import eu.jaltador.android.R;
import eu.jaltador.android.databinding.EditGroupDialogFragmentLayoutBinding;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.util.RxUtilKt;
import eu.jaltador.usecase.GroupUsecase;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * Changes the controllers of a group: lists the controllers of the group's kind (SMS or Wi-Fi), those of the group
 * checked, and saves the checked ones as the group's members.
 */
public class EditGroupDialogFragment extends BaseCustomDialogFragment {

    private static final String ARG_GROUP = "eu.jaltador.android.ARG_GROUP";
    /**
     * A group with fewer checked controllers than this is refused with an error, and the dialog
     * stays open.
     */
    private static final int MIN_GROUP_CONTROLLERS = 2;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private EditGroupDialogFragmentLayoutBinding binding;
    private Group group;
    private final ArrayList<Controller> controllers = new ArrayList<>();

    public static EditGroupDialogFragment newInstance(Group group, String positiveButtonText) {
        EditGroupDialogFragment fragment = new EditGroupDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_GROUP, group);
        args.putString(ARG_TITLE, group.getName());
        args.putString(ARG_BUTTON_POS, positiveButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the group exists before the view is built; displayControllers and
        // saveGroup both rely on it.
        group = (Group) getArguments().getSerializable(ARG_GROUP);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = createBaseView(inflater, container);
        binding = EditGroupDialogFragmentLayoutBinding.inflate(inflater, container, false);
        setCustomContentView(binding.getRoot());

        binding.errorField.setVisibility(View.GONE);
        binding.listControllers.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        Button positive = baseView.findViewById(R.id.button_dialog_positive);
        setupDialogPosButton(positive, false, v -> saveGroup());

        loadControllers();
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses clear rather than dispose, so the container can take new subscriptions if the view
        // is created again; it also stops a pending load or save from reaching a dead view.
        disposables.clear();
        binding = null;
    }

    private void loadControllers() {
        disposables.add(UseCaseProviderKt.provideLoadAllControllersUsecase().execute(true)
                .compose(RxUtilKt.singleSchedulers())
                .subscribe(this::displayControllers, throwable -> {
                    Timber.e(throwable, "loadControllers");
                    // A failed load shows an empty list; saving then fails the two-controller
                    // check.
                    displayControllers(new ArrayList<>());
                }));
    }

    private void displayControllers(List<Controller> allControllers) {
        // Guards against a result that arrives after onDestroyView has nulled the binding.
        if (binding == null) {
            return;
        }
        controllers.clear();
        ArrayList<String> names = new ArrayList<>();
        for (Controller controller : allControllers) {
            // Keeps SMS controllers for an SMS group and all other controllers for any other
            // group, by comparing the two flags.
            if (controller.isSMSController() == group.isSMSGroup()) {
                controllers.add(controller);
                names.add(controller.getName());
            }
        }
        binding.listControllers.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_list_item_multiple_choice, names));
        // The list has no header here, so a list position equals an index into controllers; the
        // same holds in saveGroup.
        for (int i = 0; i < controllers.size(); i++) {
            binding.listControllers.setItemChecked(i, group.containsController(controllers.get(i).getId()));
        }
    }

    private void saveGroup() {
        ArrayList<Controller> checked = new ArrayList<>();
        SparseBooleanArray positions = binding.listControllers.getCheckedItemPositions();
        for (int i = 0; i < controllers.size(); i++) {
            if (positions.get(i)) {
                checked.add(controllers.get(i));
            }
        }
        if (checked.size() < MIN_GROUP_CONTROLLERS) {
            binding.errorField.setText(R.string.err_group_needs_two_controllers);
            binding.errorField.setVisibility(View.VISIBLE);
            return;
        }
        binding.errorField.setVisibility(View.GONE);

        // Membership is replaced, not merged: an unchecked member is removed and a newly checked
        // controller is added.
        group.removeControllers();
        group.addControllers(checked);
        GroupUsecase groupUsecase = UseCaseProviderKt.provideGroupUsecase();
        // The update reports through a listener, so it is turned into a Single. Failure is emitted
        // as false rather than as an error, and an error is also mapped to false below, so
        // onGroupUpdated gets one flag for every outcome.
        disposables.add(Single.<Boolean>create(emitter -> groupUsecase.updateGroup(group, new GroupUsecase.GroupUpdateListener() {
                    @Override
                    public void onGroupUpdated(long id) {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onGroupUpdatingFailed() {
                        emitter.onSuccess(false);
                    }
                }))
                .compose(RxUtilKt.singleSchedulers())
                .subscribe(this::onGroupUpdated, throwable -> {
                    Timber.e(throwable, "saveGroup");
                    onGroupUpdated(false);
                }));
    }

    private void onGroupUpdated(boolean updated) {
        Timber.d("onGroupUpdated: %s", updated);
        EditGroupDialogFragmentListener listener = getListener();
        if (listener != null) {
            if (updated) {
                listener.onGroupChanged(group);
            } else {
                listener.onGroupChangingFailed();
            }
        }
        // Closes in every case, so a failed save gives no retry in this dialog; the listener hears
        // of the failure instead.
        dismiss();
    }

    private EditGroupDialogFragmentListener getListener() {
        // A target fragment takes precedence, so a dialog opened from a fragment reports there
        // even when the activity also implements the listener; null means nobody is told.
        if (getTargetFragment() instanceof EditGroupDialogFragmentListener) {
            return (EditGroupDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof EditGroupDialogFragmentListener) {
            return (EditGroupDialogFragmentListener) getActivity();
        }
        return null;
    }

    public interface EditGroupDialogFragmentListener {
        void onGroupChanged(Group group);

        void onGroupChangingFailed();
    }
}
