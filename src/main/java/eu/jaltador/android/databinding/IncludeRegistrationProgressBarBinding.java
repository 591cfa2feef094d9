/*
 * Wraps the registration progress layout, a LinearLayout root holding one ProgressBar, so callers
 * can reach the bar through a typed field. Inflating through either overload, or calling bind on
 * an existing view, leads to the same lookup. That lookup throws a NullPointerException naming the
 * id if the bar is absent.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.include_registration_progress_bar
 */
public final class IncludeRegistrationProgressBarBinding implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar registrationProgress;

    private IncludeRegistrationProgressBarBinding(@NonNull LinearLayout rootView,
                                                  @NonNull ProgressBar registrationProgress) {
        this.rootView = rootView;
        this.registrationProgress = registrationProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeRegistrationProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root takes no layout parameters from a container and is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeRegistrationProgressBarBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent) {
        // attachToRoot is false so that bind receives the new root itself. Attaching is done
        // afterwards with addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.include_registration_progress_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeRegistrationProgressBarBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.registration_progress;
        ProgressBar registrationProgress = ViewBindings.findChildViewById(rootView, id);
        if (registrationProgress == null) {
            throw missing(rootView, id);
        }

        // The cast throws ClassCastException when bind is given a view whose root is not a
        // LinearLayout.
        return new IncludeRegistrationProgressBarBinding((LinearLayout) rootView, registrationProgress);
    }

    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
