/*
 * Binds one drawer item row whose LinearLayout root holds an image view, a title, a subtitle and a
 * separator view. Inflating through either overload, or calling bind on a view already inflated
 * from the layout, runs the same lookup of the four children in declaration order. The first id
 * not found stops binding with a NullPointerException naming it, so a returned binding has all
 * four references set.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.item_drawer
 */
public final class ItemDrawerBinding implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final ImageView ibDrawerItemButton;

    /**
     * Typed as plain View, so only View methods such as visibility changes are available without a
     * cast.
     */
    @NonNull
    public final View separator;

    @NonNull
    public final TextView textDrawerItemSubtitle;

    @NonNull
    public final TextView textDrawerItemTitle;

    private ItemDrawerBinding(@NonNull LinearLayout rootView,
                              @NonNull ImageView ibDrawerItemButton,
                              @NonNull View separator,
                              @NonNull TextView textDrawerItemSubtitle,
                              @NonNull TextView textDrawerItemTitle) {
        this.rootView = rootView;
        this.ibDrawerItemButton = ibDrawerItemButton;
        this.separator = separator;
        this.textDrawerItemSubtitle = textDrawerItemSubtitle;
        this.textDrawerItemTitle = textDrawerItemTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDrawerBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // The parent contributes only layout parameters. The root is attached afterwards by
        // addView, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_drawer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDrawerBinding bind(@NonNull View rootView) {
        // Shared by every lookup so that missing can name the id whose search came back null.
        int id;

        id = R.id.ib_drawer_item_button;
        ImageView ibDrawerItemButton = ViewBindings.findChildViewById(rootView, id);
        if (ibDrawerItemButton == null) {
            throw missing(rootView, id);
        }

        id = R.id.separator;
        View separator = ViewBindings.findChildViewById(rootView, id);
        if (separator == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_drawer_item_subtitle;
        TextView textDrawerItemSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (textDrawerItemSubtitle == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_drawer_item_title;
        TextView textDrawerItemTitle = ViewBindings.findChildViewById(rootView, id);
        if (textDrawerItemTitle == null) {
            throw missing(rootView, id);
        }

        // A root that is not a LinearLayout fails the cast here.
        return new ItemDrawerBinding((LinearLayout) rootView, ibDrawerItemButton, separator,
                textDrawerItemSubtitle, textDrawerItemTitle);
    }

    /**
     * Returns the exception rather than throwing it, so every call site reads throw missing(...)
     * and the compiler treats that branch as ending.
     */
    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
