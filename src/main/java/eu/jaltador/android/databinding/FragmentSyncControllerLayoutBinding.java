/*
 * Binds the fragment_sync_controller_layout under a ScrollView root. The children are buttons,
 * labels, LinearLayout containers, three Spinners, a project NumberPicker, separators and a nested
 * toolbar. inflate builds the layout and passes its root to bind, which runs 22 id lookups in a
 * fixed order and stops at the first one that finds nothing. The toolbar is not kept as a View:
 * its view is handed to UserRegistrationToolbarBinding.bind, and the resulting binding is stored.
 * If every lookup succeeds, the constructor stores all 22 children, and getRoot returns the
 * ScrollView.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.NumberPicker;

public final class FragmentSyncControllerLayoutBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the root to ScrollView, so any other root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCancelSyncController;

  @NonNull
  public final AppCompatImageButton btnPower;

  @NonNull
  public final MaterialButton btnSaveSyncController;

  @NonNull
  public final TextView labelFan;

  @NonNull
  public final TextView labelMode;

  @NonNull
  public final TextView labelSwing;

  @NonNull
  public final TextView labelSyncController;

  @NonNull
  public final LinearLayout layoutManageCommandableAirswing;

  @NonNull
  public final LinearLayout layoutManageCommandableFan;

  @NonNull
  public final LinearLayout layoutManageCommandableMode;

  @NonNull
  public final LinearLayout llSyncControllerModesContainer;

  @NonNull
  public final LinearLayout llSyncControllerPickerContainer;

  /**
   * Typed as the project's eu.jaltador.android.ui.NumberPicker, per the import, not the platform
   * widget of the same simple name.
   */
  @NonNull
  public final NumberPicker pickerSyncController;

  @NonNull
  public final Spinner textManageCommandableAirSwing;

  @NonNull
  public final Spinner textManageCommandableFan;

  @NonNull
  public final Spinner textManageCommandableMode;

  /**
   * Holds a nested binding rather than a View; it is built in bind from the view with id
   * toolbar_sync.
   */
  @NonNull
  public final UserRegistrationToolbarBinding toolbarSync;

  @NonNull
  public final TextView tvSyncControllerName;

  @NonNull
  public final TextView tvSyncControllerPowerState;

  @NonNull
  public final TextView tvSyncControllerType;

  /**
   * Declared as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View viewSwingSeparator;

  @NonNull
  public final View viewSyncControllerSeparator;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FragmentSyncControllerLayoutBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnCancelSyncController, @NonNull AppCompatImageButton btnPower,
      @NonNull MaterialButton btnSaveSyncController, @NonNull TextView labelFan,
      @NonNull TextView labelMode, @NonNull TextView labelSwing, @NonNull TextView labelSyncController,
      @NonNull LinearLayout layoutManageCommandableAirswing,
      @NonNull LinearLayout layoutManageCommandableFan,
      @NonNull LinearLayout layoutManageCommandableMode,
      @NonNull LinearLayout llSyncControllerModesContainer,
      @NonNull LinearLayout llSyncControllerPickerContainer,
      @NonNull NumberPicker pickerSyncController,
      @NonNull Spinner textManageCommandableAirSwing, @NonNull Spinner textManageCommandableFan,
      @NonNull Spinner textManageCommandableMode, @NonNull UserRegistrationToolbarBinding toolbarSync,
      @NonNull TextView tvSyncControllerName, @NonNull TextView tvSyncControllerPowerState,
      @NonNull TextView tvSyncControllerType, @NonNull View viewSwingSeparator,
      @NonNull View viewSyncControllerSeparator) {
    this.rootView = rootView;
    this.btnCancelSyncController = btnCancelSyncController;
    this.btnPower = btnPower;
    this.btnSaveSyncController = btnSaveSyncController;
    this.labelFan = labelFan;
    this.labelMode = labelMode;
    this.labelSwing = labelSwing;
    this.labelSyncController = labelSyncController;
    this.layoutManageCommandableAirswing = layoutManageCommandableAirswing;
    this.layoutManageCommandableFan = layoutManageCommandableFan;
    this.layoutManageCommandableMode = layoutManageCommandableMode;
    this.llSyncControllerModesContainer = llSyncControllerModesContainer;
    this.llSyncControllerPickerContainer = llSyncControllerPickerContainer;
    this.pickerSyncController = pickerSyncController;
    this.textManageCommandableAirSwing = textManageCommandableAirSwing;
    this.textManageCommandableFan = textManageCommandableFan;
    this.textManageCommandableMode = textManageCommandableMode;
    this.toolbarSync = toolbarSync;
    this.tvSyncControllerName = tvSyncControllerName;
    this.tvSyncControllerPowerState = tvSyncControllerPowerState;
    this.tvSyncControllerType = tvSyncControllerType;
    this.viewSwingSeparator = viewSwingSeparator;
    this.viewSyncControllerSeparator = viewSyncControllerSeparator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSyncControllerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes have no container to form params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSyncControllerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the inflated root rather than parent; the parent, if given,
    // still shapes that root's layout params.
    View root = inflater.inflate(R.layout.fragment_sync_controller_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSyncControllerLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each of the 22 steps sets id before its lookup, so a break leaves id naming the view that
    // was not found, and everything after it is skipped. For example, if only
    // tv_sync_controller_name is missing, the first 17 lookups and the toolbar bind succeed, id
    // becomes R.id.tv_sync_controller_name, and the break jumps past the last four lookups to the
    // throw.
    missingId: {
      id = R.id.btn_cancel_sync_controller;
      // findChildViewById is generic, so the type comes from this variable; a view of the wrong
      // class at this id throws ClassCastException on assignment, not the missing-view exception.
      MaterialButton btnCancelSyncController = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSyncController == null) {
        break missingId;
      }

      id = R.id.btn_power;
      AppCompatImageButton btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btn_save_sync_controller;
      MaterialButton btnSaveSyncController = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveSyncController == null) {
        break missingId;
      }

      id = R.id.label_fan;
      TextView labelFan = ViewBindings.findChildViewById(rootView, id);
      if (labelFan == null) {
        break missingId;
      }

      id = R.id.label_mode;
      TextView labelMode = ViewBindings.findChildViewById(rootView, id);
      if (labelMode == null) {
        break missingId;
      }

      id = R.id.label_swing;
      TextView labelSwing = ViewBindings.findChildViewById(rootView, id);
      if (labelSwing == null) {
        break missingId;
      }

      id = R.id.label_sync_controller;
      TextView labelSyncController = ViewBindings.findChildViewById(rootView, id);
      if (labelSyncController == null) {
        break missingId;
      }

      id = R.id.layout_manage_commandable_airswing;
      LinearLayout layoutManageCommandableAirswing = ViewBindings.findChildViewById(rootView, id);
      if (layoutManageCommandableAirswing == null) {
        break missingId;
      }

      id = R.id.layout_manage_commandable_fan;
      LinearLayout layoutManageCommandableFan = ViewBindings.findChildViewById(rootView, id);
      if (layoutManageCommandableFan == null) {
        break missingId;
      }

      id = R.id.layout_manage_commandable_mode;
      LinearLayout layoutManageCommandableMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutManageCommandableMode == null) {
        break missingId;
      }

      id = R.id.ll_sync_controller_modes_container;
      LinearLayout llSyncControllerModesContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSyncControllerModesContainer == null) {
        break missingId;
      }

      id = R.id.ll_sync_controller_picker_container;
      LinearLayout llSyncControllerPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (llSyncControllerPickerContainer == null) {
        break missingId;
      }

      id = R.id.picker_sync_controller;
      // The layout must place the project NumberPicker at this id; a platform NumberPicker there
      // would fail the assignment with a ClassCastException.
      NumberPicker pickerSyncController = ViewBindings.findChildViewById(rootView, id);
      if (pickerSyncController == null) {
        break missingId;
      }

      id = R.id.text_manage_commandable_air_swing;
      Spinner textManageCommandableAirSwing = ViewBindings.findChildViewById(rootView, id);
      if (textManageCommandableAirSwing == null) {
        break missingId;
      }

      id = R.id.text_manage_commandable_fan;
      Spinner textManageCommandableFan = ViewBindings.findChildViewById(rootView, id);
      if (textManageCommandableFan == null) {
        break missingId;
      }

      id = R.id.text_manage_commandable_mode;
      Spinner textManageCommandableMode = ViewBindings.findChildViewById(rootView, id);
      if (textManageCommandableMode == null) {
        break missingId;
      }

      id = R.id.toolbar_sync;
      // Looked up as a plain View, because only the binding built from it on the next line is
      // stored.
      View toolbarSync = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSync == null) {
        break missingId;
      }
      // Binds the toolbar's own children before the remaining lookups run; any exception thrown
      // there leaves this method directly, without the missing-id message.
      UserRegistrationToolbarBinding binding_toolbarSync =
          UserRegistrationToolbarBinding.bind(toolbarSync);

      id = R.id.tv_sync_controller_name;
      TextView tvSyncControllerName = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncControllerName == null) {
        break missingId;
      }

      id = R.id.tv_sync_controller_power_state;
      TextView tvSyncControllerPowerState = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncControllerPowerState == null) {
        break missingId;
      }

      id = R.id.tv_sync_controller_type;
      TextView tvSyncControllerType = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncControllerType == null) {
        break missingId;
      }

      id = R.id.view_swing_separator;
      View viewSwingSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSwingSeparator == null) {
        break missingId;
      }

      id = R.id.view_sync_controller_separator;
      View viewSyncControllerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSyncControllerSeparator == null) {
        break missingId;
      }

      // Passes binding_toolbarSync, not the raw toolbar View, in the toolbar's position.
      return new FragmentSyncControllerLayoutBinding((ScrollView) rootView, btnCancelSyncController,
          btnPower, btnSaveSyncController, labelFan, labelMode, labelSwing, labelSyncController,
          layoutManageCommandableAirswing, layoutManageCommandableFan, layoutManageCommandableMode,
          llSyncControllerModesContainer, llSyncControllerPickerContainer, pickerSyncController,
          textManageCommandableAirSwing, textManageCommandableFan, textManageCommandableMode,
          binding_toolbarSync, tvSyncControllerName, tvSyncControllerPowerState, tvSyncControllerType,
          viewSwingSeparator, viewSyncControllerSeparator);
    }
    // Converts the int id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
