/*
 * Holds references to the views of controller_preset_layout. inflate attaches that layout's views
 * to a required parent and then binds the parent itself, so the parent becomes the root. bind
 * looks up fourteen required ids beneath the root in a fixed order. It returns a holder with every
 * final field set only if all fourteen are found; the first missing id ends the walk and is
 * reported in a NullPointerException.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class ControllerPresetLayoutBinding implements ViewBinding {
  /**
   * The parent given to inflate, or the view given directly to bind. It is never one of the
   * looked-up fields below.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton btnReturnMainView;

  /**
   * A ConstraintLayout with its own id, found beneath rootView. It is a separate view from
   * rootView, since the lookup never matches the root itself.
   */
  @NonNull
  public final ConstraintLayout controllerPresetLayout;

  @NonNull
  public final LinearLayout layoutPresetOutsideTemperature;

  @NonNull
  public final LinearLayout layoutPresetRoomHumidity;

  @NonNull
  public final LinearLayout layoutPresetRoomTemperature;

  @NonNull
  public final LinearLayout layoutPresetSecondaryParams;

  @NonNull
  public final TextView textPresetCommand;

  @NonNull
  public final TextView textPresetLabel;

  @NonNull
  public final TextView textPresetOutsideTemperature;

  @NonNull
  public final TextView textPresetOutsideTemperatureLabel;

  @NonNull
  public final TextView textPresetRoomHumidity;

  @NonNull
  public final TextView textPresetRoomTemperature;

  @NonNull
  public final TextView tvCurrentPresetLabel;

  @NonNull
  public final TextView tvPresetUpdateLabel;

  /**
   * Private, so instances exist only after bind has checked that all fourteen views are present.
   */
  private ControllerPresetLayoutBinding(@NonNull View rootView,
      @NonNull MaterialButton btnReturnMainView, @NonNull ConstraintLayout controllerPresetLayout,
      @NonNull LinearLayout layoutPresetOutsideTemperature,
      @NonNull LinearLayout layoutPresetRoomHumidity,
      @NonNull LinearLayout layoutPresetRoomTemperature,
      @NonNull LinearLayout layoutPresetSecondaryParams, @NonNull TextView textPresetCommand,
      @NonNull TextView textPresetLabel, @NonNull TextView textPresetOutsideTemperature,
      @NonNull TextView textPresetOutsideTemperatureLabel,
      @NonNull TextView textPresetRoomHumidity, @NonNull TextView textPresetRoomTemperature,
      @NonNull TextView tvCurrentPresetLabel, @NonNull TextView tvPresetUpdateLabel) {
    // Parameter order must match bind's argument order. Most parameters are TextView or
    // LinearLayout, so a swap would still compile and leave fields pointing at the wrong views.
    this.rootView = rootView;
    this.btnReturnMainView = btnReturnMainView;
    this.controllerPresetLayout = controllerPresetLayout;
    this.layoutPresetOutsideTemperature = layoutPresetOutsideTemperature;
    this.layoutPresetRoomHumidity = layoutPresetRoomHumidity;
    this.layoutPresetRoomTemperature = layoutPresetRoomTemperature;
    this.layoutPresetSecondaryParams = layoutPresetSecondaryParams;
    this.textPresetCommand = textPresetCommand;
    this.textPresetLabel = textPresetLabel;
    this.textPresetOutsideTemperature = textPresetOutsideTemperature;
    this.textPresetOutsideTemperatureLabel = textPresetOutsideTemperatureLabel;
    this.textPresetRoomHumidity = textPresetRoomHumidity;
    this.textPresetRoomTemperature = textPresetRoomTemperature;
    this.tvCurrentPresetLabel = tvCurrentPresetLabel;
    this.tvPresetUpdateLabel = tvPresetUpdateLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the parent given to inflate, or the view given to bind.
    return rootView;
  }

  /**
   * Requires a non-null parent because the layout is inflated into it and attached immediately. No
   * detached variant exists in this class.
   */
  @NonNull
  public static ControllerPresetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks at run time what the NonNull annotation only declares, so a null parent fails here
    // with the message parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate call attaches the new views to parent and returns
    // parent, so the result is ignored.
    inflater.inflate(R.layout.controller_preset_layout, parent);
    // Binds against parent, so lookups also reach children parent held before this call. A
    // matching id among those could be found ahead of the layout's own view.
    return bind(parent);
  }

  @NonNull
  public static ControllerPresetLayoutBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so that, after a break, it names the id that was not
    // found.
    int id;
    missingId: {
      id = R.id.btn_return_main_view;
      // findChildViewById searches descendants of rootView only. The result is cast to
      // MaterialButton on assignment, so a view of another class under this id throws
      // ClassCastException.
      MaterialButton btnReturnMainView = ViewBindings.findChildViewById(rootView, id);
      // Any null lookup ends the walk, so only the first missing id is reported. For example, if
      // btn_return_main_view is absent, id stays at R.id.btn_return_main_view and none of the
      // other thirteen ids is checked.
      if (btnReturnMainView == null) {
        break missingId;
      }

      id = R.id.controller_preset_layout;
      // If this id were on rootView itself rather than beneath it, this lookup would return null
      // and bind would throw.
      ConstraintLayout controllerPresetLayout = ViewBindings.findChildViewById(rootView, id);
      if (controllerPresetLayout == null) {
        break missingId;
      }

      id = R.id.layout_preset_outside_temperature;
      LinearLayout layoutPresetOutsideTemperature = ViewBindings.findChildViewById(rootView, id);
      if (layoutPresetOutsideTemperature == null) {
        break missingId;
      }

      id = R.id.layout_preset_room_humidity;
      LinearLayout layoutPresetRoomHumidity = ViewBindings.findChildViewById(rootView, id);
      if (layoutPresetRoomHumidity == null) {
        break missingId;
      }

      id = R.id.layout_preset_room_temperature;
      LinearLayout layoutPresetRoomTemperature = ViewBindings.findChildViewById(rootView, id);
      if (layoutPresetRoomTemperature == null) {
        break missingId;
      }

      id = R.id.layout_preset_secondary_params;
      LinearLayout layoutPresetSecondaryParams = ViewBindings.findChildViewById(rootView, id);
      if (layoutPresetSecondaryParams == null) {
        break missingId;
      }

      id = R.id.text_preset_command;
      TextView textPresetCommand = ViewBindings.findChildViewById(rootView, id);
      if (textPresetCommand == null) {
        break missingId;
      }

      id = R.id.text_preset_label;
      TextView textPresetLabel = ViewBindings.findChildViewById(rootView, id);
      if (textPresetLabel == null) {
        break missingId;
      }

      id = R.id.text_preset_outside_temperature;
      TextView textPresetOutsideTemperature = ViewBindings.findChildViewById(rootView, id);
      if (textPresetOutsideTemperature == null) {
        break missingId;
      }

      id = R.id.text_preset_outside_temperature_label;
      TextView textPresetOutsideTemperatureLabel = ViewBindings.findChildViewById(rootView, id);
      if (textPresetOutsideTemperatureLabel == null) {
        break missingId;
      }

      id = R.id.text_preset_room_humidity;
      TextView textPresetRoomHumidity = ViewBindings.findChildViewById(rootView, id);
      if (textPresetRoomHumidity == null) {
        break missingId;
      }

      id = R.id.text_preset_room_temperature;
      TextView textPresetRoomTemperature = ViewBindings.findChildViewById(rootView, id);
      if (textPresetRoomTemperature == null) {
        break missingId;
      }

      id = R.id.tv_current_preset_label;
      TextView tvCurrentPresetLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPresetLabel == null) {
        break missingId;
      }

      id = R.id.tv_preset_update_label;
      // Last lookup. Passing it means all fourteen references are non-null, as the NonNull
      // annotations on the fields require.
      TextView tvPresetUpdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetUpdateLabel == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, with rootView first.
      return new ControllerPresetLayoutBinding(rootView, btnReturnMainView,
          controllerPresetLayout, layoutPresetOutsideTemperature, layoutPresetRoomHumidity,
          layoutPresetRoomTemperature, layoutPresetSecondaryParams, textPresetCommand,
          textPresetLabel, textPresetOutsideTemperature, textPresetOutsideTemperatureLabel,
          textPresetRoomHumidity, textPresetRoomTemperature, tvCurrentPresetLabel,
          tvPresetUpdateLabel);
    }
    // Turns the failing numeric id into its package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers catching failures from bind
    // or inflate must expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
