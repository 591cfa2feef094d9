/*
 * Binds the content_presets_expandable_layout views: an add-preset button, a progress bar, a
 * RecyclerView and two text labels. inflate inflates without attaching, optionally adds the root
 * to parent, then calls bind. bind resolves the five ids in a fixed order and either builds the
 * binding through the private constructor or throws, naming the first missing id.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class ContentPresetsExpandableLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as MaterialButton, so the layout must use that class for this id, or bind throws
   * ClassCastException on assignment.
   */
  @NonNull
  public final MaterialButton btnPresetExpandableAddPreset;

  @NonNull
  public final ProgressBar progressExpandablePresets;

  @NonNull
  public final RecyclerView rvPresetsExpandable;

  @NonNull
  public final TextView tvPresetExpandableEditPresets;

  @NonNull
  public final TextView tvPresetExpandableSubtitle;

  /**
   * Private, so only bind creates instances, always with every view already checked non-null.
   */
  private ContentPresetsExpandableLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnPresetExpandableAddPreset,
      @NonNull ProgressBar progressExpandablePresets, @NonNull RecyclerView rvPresetsExpandable,
      @NonNull TextView tvPresetExpandableEditPresets,
      @NonNull TextView tvPresetExpandableSubtitle) {
    this.rootView = rootView;
    this.btnPresetExpandableAddPreset = btnPresetExpandableAddPreset;
    this.progressExpandablePresets = progressExpandablePresets;
    this.rvPresetsExpandable = rvPresetsExpandable;
    this.tvPresetExpandableEditPresets = tvPresetExpandableEditPresets;
    this.tvPresetExpandableSubtitle = tvPresetExpandableSubtitle;
  }

  /**
   * Returns the root as a RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPresetsExpandableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must place getRoot() into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPresetsExpandableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; parent is used only for layout
    // params. With attachToParent true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.content_presets_expandable_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPresetsExpandableLayoutBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // Lookups run in declaration order and stop at the first null. For example, if
    // progress_expandable_presets is missing, id holds that id when the break leaves the block,
    // and the three later views are not searched.
    missingId: {
      id = R.id.btn_preset_expandable_add_preset;
      MaterialButton btnPresetExpandableAddPreset = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetExpandableAddPreset == null) {
        break missingId;
      }

      id = R.id.progress_expandable_presets;
      ProgressBar progressExpandablePresets = ViewBindings.findChildViewById(rootView, id);
      if (progressExpandablePresets == null) {
        break missingId;
      }

      id = R.id.rv_presets_expandable;
      RecyclerView rvPresetsExpandable = ViewBindings.findChildViewById(rootView, id);
      if (rvPresetsExpandable == null) {
        break missingId;
      }

      id = R.id.tv_preset_expandable_edit_presets;
      TextView tvPresetExpandableEditPresets = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetExpandableEditPresets == null) {
        break missingId;
      }

      id = R.id.tv_preset_expandable_subtitle;
      TextView tvPresetExpandableSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetExpandableSubtitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast requires a RelativeLayout root.
      return new ContentPresetsExpandableLayoutBinding((RelativeLayout) rootView,
          btnPresetExpandableAddPreset, progressExpandablePresets, rvPresetsExpandable,
          tvPresetExpandableEditPresets, tvPresetExpandableSubtitle);
    }
    // Converts the stored id into its resource name for the message, so the missing XML id can be
    // read directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
