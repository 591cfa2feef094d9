/*
 * Wraps the list_item_schedule_socket layout, a ConstraintLayout root holding a repeat icon, a
 * date text and a state text. inflate builds the tree and passes it to bind. bind finds the three
 * children by ID and only then calls the private constructor, so each public field of a returned
 * binding is non-null.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemScheduleSocketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgRepeat;

  @NonNull
  public final TextView textScheduleDate;

  @NonNull
  public final TextView textScheduleState;

  private ListItemScheduleSocketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgRepeat, @NonNull TextView textScheduleDate,
      @NonNull TextView textScheduleState) {
    this.rootView = rootView;
    this.imgRepeat = imgRepeat;
    this.textScheduleDate = textScheduleDate;
    this.textScheduleState = textScheduleState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemScheduleSocketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters to the inflater. The root is added to parent in a
   * separate step, exactly when attachToParent is true.
   */
  @NonNull
  public static ListItemScheduleSocketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_schedule_socket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemScheduleSocketBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // img_repeat and text_schedule_date are the same resource IDs used by the schedule item
      // layout. Because the search is limited to views under rootView, the two layouts do not
      // interfere with each other.
      id = R.id.img_repeat;
      ImageView imgRepeat = ViewBindings.findChildViewById(rootView, id);
      if (imgRepeat == null) {
        break missingId;
      }

      id = R.id.text_schedule_date;
      TextView textScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleDate == null) {
        break missingId;
      }

      id = R.id.text_schedule_state;
      TextView textScheduleState = ViewBindings.findChildViewById(rootView, id);
      if (textScheduleState == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // after the three lookups succeed.
      return new ListItemScheduleSocketBinding((ConstraintLayout) rootView, imgRepeat,
          textScheduleDate, textScheduleState);
    }
    // id still holds the ID whose lookup returned null. For example, an absent state text gives a
    // message ending in the resource name of text_schedule_state.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
