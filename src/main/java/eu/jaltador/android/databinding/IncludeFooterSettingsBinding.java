/*
 * Binds the two settings footer buttons after the footer layout has been inflated straight into a
 * parent supplied by the caller. That parent, not a view of the layout itself, becomes the root.
 * bind finds both buttons among its descendants and throws a NullPointerException naming the first
 * id it cannot find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.include_footer_settings
 */
public final class IncludeFooterSettingsBinding implements ViewBinding {

    /**
     * Typed as plain View because the root is whatever container the footer was inflated into.
     */
    private final View rootView;

    @NonNull
    public final MaterialButton btnApplySettings;

    @NonNull
    public final MaterialButton btnRefreshSettings;

    private IncludeFooterSettingsBinding(@NonNull View rootView,
                                         @NonNull MaterialButton btnApplySettings,
                                         @NonNull MaterialButton btnRefreshSettings) {
        this.rootView = rootView;
        this.btnApplySettings = btnApplySettings;
        this.btnRefreshSettings = btnRefreshSettings;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeFooterSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @NonNull ViewGroup parent) {
        // The @NonNull annotation is not enforced at run time, so this check fails early with a
        // message naming the argument.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout's views to parent, so bind is then run
        // against parent and its lookups cover everything beneath it.
        inflater.inflate(R.layout.include_footer_settings, parent);
        return bind(parent);
    }

    @NonNull
    public static IncludeFooterSettingsBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.btn_apply_settings;
        MaterialButton btnApplySettings = ViewBindings.findChildViewById(rootView, id);
        if (btnApplySettings == null) {
            throw missing(rootView, id);
        }

        id = R.id.btn_refresh_settings;
        MaterialButton btnRefreshSettings = ViewBindings.findChildViewById(rootView, id);
        if (btnRefreshSettings == null) {
            throw missing(rootView, id);
        }

        return new IncludeFooterSettingsBinding(rootView, btnApplySettings, btnRefreshSettings);
    }

    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
