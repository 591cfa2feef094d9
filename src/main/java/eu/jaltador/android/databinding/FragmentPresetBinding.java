/*
 * Holds typed references to seven required views of the fragment_preset layout: two
 * MaterialButtons, an EditText, a ProgressBar and three TextViews under a LinearLayout root.
 * Either inflate overload builds the layout and hands its root to bind. bind looks up each child
 * by id and throws a NullPointerException naming the first one absent. Once every lookup succeeds,
 * the views are kept in final fields and the root is returned by getRoot.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class FragmentPresetBinding implements ViewBinding {
  /**
   * The top of the inflated layout; bind casts the root to LinearLayout, so a layout whose root
   * has another type fails with a ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnPresetCancel;

  @NonNull
  public final MaterialButton btnPresetNext;

  @NonNull
  public final EditText etPresetInput;

  @NonNull
  public final ProgressBar progressPresetDialogRecording;

  @NonNull
  public final TextView tvPresetDialogDescription;

  @NonNull
  public final TextView tvPresetDialogSubtitle;

  @NonNull
  public final TextView tvPresetDialogTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentPresetBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnPresetCancel,
      @NonNull MaterialButton btnPresetNext, @NonNull EditText etPresetInput,
      @NonNull ProgressBar progressPresetDialogRecording, @NonNull TextView tvPresetDialogDescription,
      @NonNull TextView tvPresetDialogSubtitle, @NonNull TextView tvPresetDialogTitle) {
    this.rootView = rootView;
    this.btnPresetCancel = btnPresetCancel;
    this.btnPresetNext = btnPresetNext;
    this.etPresetInput = etPresetInput;
    this.progressPresetDialogRecording = progressPresetDialogRecording;
    this.tvPresetDialogDescription = tvPresetDialogDescription;
    this.tvPresetDialogSubtitle = tvPresetDialogSubtitle;
    this.tvPresetDialogTitle = tvPresetDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so that inflate returns the layout's own root, which bind
    // needs, rather than the parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_preset, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view just found
    // missing, and later lookups never run. For example, if et_preset_input is absent, both
    // buttons are found, id holds R.id.et_preset_input at the break, and the message ends with
    // that id's full resource name.
    missingId: {
      id = R.id.btn_preset_cancel;
      MaterialButton btnPresetCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetCancel == null) {
        break missingId;
      }

      id = R.id.btn_preset_next;
      MaterialButton btnPresetNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetNext == null) {
        break missingId;
      }

      id = R.id.et_preset_input;
      EditText etPresetInput = ViewBindings.findChildViewById(rootView, id);
      if (etPresetInput == null) {
        break missingId;
      }

      id = R.id.progress_preset_dialog_recording;
      ProgressBar progressPresetDialogRecording = ViewBindings.findChildViewById(rootView, id);
      if (progressPresetDialogRecording == null) {
        break missingId;
      }

      id = R.id.tv_preset_dialog_description;
      TextView tvPresetDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetDialogDescription == null) {
        break missingId;
      }

      id = R.id.tv_preset_dialog_subtitle;
      TextView tvPresetDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetDialogSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_preset_dialog_title;
      TextView tvPresetDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetDialogTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new FragmentPresetBinding((LinearLayout) rootView, btnPresetCancel, btnPresetNext,
          etPresetInput, progressPresetDialogRecording, tvPresetDialogDescription,
          tvPresetDialogSubtitle, tvPresetDialogTitle);
    }
    // Turns the numeric id into its package:type/entry resource name, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
