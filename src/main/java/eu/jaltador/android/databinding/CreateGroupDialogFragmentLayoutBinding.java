/*
 * Wraps the create_group_dialog_fragment_layout view tree, whose LinearLayout root holds a
 * MaterialButton and a ListView that are exposed as final fields. Callers either use inflate,
 * which builds the tree and hands its root to bind, or call bind on a tree they already hold. bind
 * looks up each required child by id and stops at the first one that is absent, throwing an error
 * that names its resource. Because the private constructor is reached only after every check
 * passes, a binding never holds a null view.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

/**
 * @noinspection unused
 */
public final class CreateGroupDialogFragmentLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonDone;

    @NonNull
    public final ListView listControllers;

    private CreateGroupDialogFragmentLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonDone, @NonNull ListView listControllers) {
        this.rootView = rootView;
        this.buttonDone = buttonDone;
        this.listControllers = listControllers;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CreateGroupDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateGroupDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters suited to it.
        // Attaching is done by hand below, so the returned view is the layout's own root and never
        // the parent.
        View root = inflater.inflate(R.layout.create_group_dialog_fragment_layout, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null despite its annotation, or this
            // call throws a NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CreateGroupDialogFragmentLayoutBinding bind(@NonNull View rootView) {
        // Each id is stored before its lookup so a missing view can be named in the error.
        int id;
        // A break out of this labeled block skips the constructor and lands on the error path,
        // with id still holding the lookup that failed.
        missingId: {
            id = R.id.button_done;
            MaterialButton buttonDone = ViewBindings.findChildViewById(rootView, id);
            if (buttonDone == null) {
                break missingId;
            }

            id = R.id.list_controllers;
            ListView listControllers = ViewBindings.findChildViewById(rootView, id);
            if (listControllers == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here instead of the missing-view error.
            return new CreateGroupDialogFragmentLayoutBinding((LinearLayout) rootView, buttonDone,
                    listControllers);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
