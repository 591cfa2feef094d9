/*
 * Binds the calibration dialog layout, whose ScrollView root holds one NumberPicker. inflate
 * builds the layout and passes its root to bind. bind resolves the picker by id and throws if it
 * is absent.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.NumberPicker;

public final class CalibrationDialogLayoutBinding implements ViewBinding {
  private final ScrollView rootView;

  public final NumberPicker numberPickerCalbDialog;

  private CalibrationDialogLayoutBinding(ScrollView rootView,
      NumberPicker numberPickerCalbDialog) {
    this.rootView = rootView;
    this.numberPickerCalbDialog = numberPickerCalbDialog;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static CalibrationDialogLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CalibrationDialogLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the ScrollView root. A non-null parent is
    // needed only when attachToParent is true.
    View root = inflater.inflate(R.layout.calibration_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CalibrationDialogLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.number_picker_calb_dialog;
      NumberPicker numberPickerCalbDialog = ViewBindings.findChildViewById(rootView, id);
      if (numberPickerCalbDialog == null) {
        break missingId;
      }

      // Reached only when the picker was found. The cast requires the root to be a ScrollView.
      return new CalibrationDialogLayoutBinding((ScrollView) rootView, numberPickerCalbDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
