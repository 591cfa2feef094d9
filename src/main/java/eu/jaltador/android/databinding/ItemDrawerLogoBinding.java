/*
 * Binds the drawer logo item, a LinearLayout root holding a logo ImageView and a separator view.
 * Either inflate overload inflates the layout and hands its root to bind, which can also be called
 * on an existing view. bind resolves both children and throws a NullPointerException naming the
 * first absent id.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.item_drawer_logo
 */
public final class ItemDrawerLogoBinding implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivDrawerLogo;

    @NonNull
    public final View separator;

    private ItemDrawerLogoBinding(@NonNull LinearLayout rootView,
                                  @NonNull ImageView ivDrawerLogo,
                                  @NonNull View separator) {
        this.rootView = rootView;
        this.ivDrawerLogo = ivDrawerLogo;
        this.separator = separator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDrawerLogoBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root is returned unattached and without layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDrawerLogoBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The parent only lends layout parameters at this step. When attachToParent is true the
        // root is then added with addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_drawer_logo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDrawerLogoBinding bind(@NonNull View rootView) {
        int id;

        // The logo is resolved before the separator, so when both are absent the exception names
        // the logo id.
        id = R.id.iv_drawer_logo;
        ImageView ivDrawerLogo = ViewBindings.findChildViewById(rootView, id);
        if (ivDrawerLogo == null) {
            throw missing(rootView, id);
        }

        id = R.id.separator;
        View separator = ViewBindings.findChildViewById(rootView, id);
        if (separator == null) {
            throw missing(rootView, id);
        }

        // The cast throws ClassCastException when the root is not a LinearLayout.
        return new ItemDrawerLogoBinding((LinearLayout) rootView, ivDrawerLogo, separator);
    }

    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
