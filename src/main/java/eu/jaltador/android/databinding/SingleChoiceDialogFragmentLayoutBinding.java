/*
 * Binds the single_choice_dialog_fragment_layout layout, giving typed access to its ListView with
 * ID list_single_choice beneath a LinearLayout root. The list is looked up once in bind and held
 * for the binding's lifetime, so repeated access costs no further search of the tree.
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

import eu.jaltador.android.R;

public final class SingleChoiceDialogFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null in every instance, since bind throws before constructing when the list is missing.
   */
  @NonNull
  public final ListView listSingleChoice;

  private SingleChoiceDialogFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listSingleChoice) {
    this.rootView = rootView;
    this.listSingleChoice = listSingleChoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleChoiceDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleChoiceDialogFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attachment happens below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.single_choice_dialog_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleChoiceDialogFragmentLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    missingId: {
      id = R.id.list_single_choice;
      ListView listSingleChoice = ViewBindings.findChildViewById(rootView, id);
      if (listSingleChoice == null) {
        break missingId;
      }

      return new SingleChoiceDialogFragmentLayoutBinding((LinearLayout) rootView, listSingleChoice);
    }
    // Converts the stored ID to its resource name, so the NullPointerException names
    // list_single_choice rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
