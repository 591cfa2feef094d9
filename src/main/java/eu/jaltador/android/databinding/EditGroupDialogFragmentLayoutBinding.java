/*
 * Wraps the edit-group dialog layout, a LinearLayout root holding an error text and a list of
 * controllers, so callers get typed view references instead of repeated lookups. Both inflate
 * overloads lead into bind, which resolves each required child once and builds a holder whose
 * fields never change. getRoot then hands back the same root view that bind was given.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * Instances exist only through bind, so every one holds non-null references to views inside a
 * single view tree.
 */
public final class EditGroupDialogFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorField;

  @NonNull
  public final ListView listControllers;

  private EditGroupDialogFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorField, @NonNull ListView listControllers) {
    this.rootView = rootView;
    this.errorField = errorField;
    this.listControllers = listControllers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditGroupDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditGroupDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // left false so the returned view is the inflated root rather than the parent, and the root is
    // added by hand below.
    View root = inflater.inflate(R.layout.edit_group_dialog_fragment_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditGroupDialogFragmentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the first missing view; if only
    // list_controllers is absent, the thrown message ends with that entry's resource name.
    missingId: {
      id = R.id.error_field;
      TextView errorField = ViewBindings.findChildViewById(rootView, id);
      if (errorField == null) {
        break missingId;
      }

      id = R.id.list_controllers;
      ListView listControllers = ViewBindings.findChildViewById(rootView, id);
      if (listControllers == null) {
        break missingId;
      }

      return new EditGroupDialogFragmentLayoutBinding((LinearLayout) rootView, errorField,
          listControllers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
