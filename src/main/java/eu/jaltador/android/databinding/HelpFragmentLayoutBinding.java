/*
 * Holds typed references to the views of the help screen layout, whose root is a ScrollView.
 * Callers either inflate the layout through one of the inflate overloads or pass an already
 * inflated view to bind. Both paths end in bind, which looks up each of the nine child views by id
 * and throws a NullPointerException naming the first id it cannot find. The resulting object keeps
 * the root and the child views in final fields, so it reflects only the hierarchy it was bound
 * against.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.help_fragment_layout
 */
public final class HelpFragmentLayoutBinding implements ViewBinding {

    /**
     * Typed as ScrollView so getRoot can return the concrete root type; set once from the cast
     * root view in bind.
     */
    private final ScrollView rootView;

    @NonNull
    public final TextView buttonManualsGuides;

    @NonNull
    public final TextView buttonPrivacyPolicy;

    @NonNull
    public final MaterialButton helpButton;

    @NonNull
    public final EditText helpEditTextDescription;

    @NonNull
    public final ListView helpListViewDevices;

    @NonNull
    public final TextView labelContact;

    @NonNull
    public final TextView textListControllers;

    @NonNull
    public final TextView textMailSupport;

    @NonNull
    public final TextView textWebSupport;

    /**
     * Private so that instances come only from bind, after every lookup has succeeded; the
     * arguments are stored unchanged.
     */
    private HelpFragmentLayoutBinding(@NonNull ScrollView rootView,
                                      @NonNull TextView buttonManualsGuides,
                                      @NonNull TextView buttonPrivacyPolicy,
                                      @NonNull MaterialButton helpButton,
                                      @NonNull EditText helpEditTextDescription,
                                      @NonNull ListView helpListViewDevices,
                                      @NonNull TextView labelContact,
                                      @NonNull TextView textListControllers,
                                      @NonNull TextView textMailSupport,
                                      @NonNull TextView textWebSupport) {
        this.rootView = rootView;
        this.buttonManualsGuides = buttonManualsGuides;
        this.buttonPrivacyPolicy = buttonPrivacyPolicy;
        this.helpButton = helpButton;
        this.helpEditTextDescription = helpEditTextDescription;
        this.helpListViewDevices = helpListViewDevices;
        this.labelContact = labelContact;
        this.textListControllers = textListControllers;
        this.textMailSupport = textMailSupport;
        this.textWebSupport = textWebSupport;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static HelpFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and is
        // returned unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HelpFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
        // parameters and bind searches the new root, not the parent. Attaching is then done by
        // hand with addView, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.help_fragment_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HelpFragmentLayoutBinding bind(@NonNull View rootView) {
        // Reused for each lookup so that, when one fails, missing reports the id being searched at
        // that moment; lookups run in declaration order and stop at the first absent view.
        int id;

        id = R.id.button_manuals_guides;
        TextView buttonManualsGuides = ViewBindings.findChildViewById(rootView, id);
        if (buttonManualsGuides == null) {
            throw missing(rootView, id);
        }

        id = R.id.button_privacy_policy;
        TextView buttonPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
        if (buttonPrivacyPolicy == null) {
            throw missing(rootView, id);
        }

        id = R.id.help_button;
        MaterialButton helpButton = ViewBindings.findChildViewById(rootView, id);
        if (helpButton == null) {
            throw missing(rootView, id);
        }

        id = R.id.help_editText_description;
        EditText helpEditTextDescription = ViewBindings.findChildViewById(rootView, id);
        if (helpEditTextDescription == null) {
            throw missing(rootView, id);
        }

        id = R.id.help_listView_devices;
        ListView helpListViewDevices = ViewBindings.findChildViewById(rootView, id);
        if (helpListViewDevices == null) {
            throw missing(rootView, id);
        }

        id = R.id.label_contact;
        TextView labelContact = ViewBindings.findChildViewById(rootView, id);
        if (labelContact == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_list_controllers;
        TextView textListControllers = ViewBindings.findChildViewById(rootView, id);
        if (textListControllers == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_mail_support;
        TextView textMailSupport = ViewBindings.findChildViewById(rootView, id);
        if (textMailSupport == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_web_support;
        TextView textWebSupport = ViewBindings.findChildViewById(rootView, id);
        if (textWebSupport == null) {
            throw missing(rootView, id);
        }

        // The cast throws ClassCastException if the supplied root is not a ScrollView, and that
        // happens only after all nine child lookups have passed.
        return new HelpFragmentLayoutBinding((ScrollView) rootView, buttonManualsGuides,
                buttonPrivacyPolicy, helpButton, helpEditTextDescription, helpListViewDevices,
                labelContact, textListControllers, textMailSupport, textWebSupport);
    }

    /**
     * Builds the exception rather than throwing it, so each call site writes throw and the
     * compiler sees that branch end; the message ends with the id's full resource name as returned
     * by Resources.getResourceName.
     */
    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
