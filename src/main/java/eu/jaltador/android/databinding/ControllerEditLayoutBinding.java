/*
 * Holds direct references to the views of the controller_edit_layout resource, so callers read
 * fields instead of repeating id lookups. inflate attaches that layout's views to a required
 * parent and then hands the parent to bind, so the parent itself becomes the root. bind looks up
 * every required id beneath the root in a fixed order. It either builds the holder with all 29
 * found views or stops at the first missing one and throws a NullPointerException naming it. Every
 * field is final and assigned once, in the private constructor.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.FavouriteButtonsGroup;
import eu.jaltador.android.ui.NumberPicker;

/**
 * Implements ViewBinding so that code working with any binding can reach the root through getRoot
 * without knowing this concrete class.
 */
public final class ControllerEditLayoutBinding implements ViewBinding {
  /**
   * The view passed to bind. When the holder is built through inflate, this is the caller's parent
   * rather than a view from the layout, so getRoot hands back that parent.
   */
  @NonNull
  private final View rootView;

  /**
   * Each public field below is a descendant of rootView that bind found under a matching id. The
   * declared type is what the lookup result is cast to, so a view of another class under that id
   * fails inside bind instead of at first use.
   */
  @NonNull
  public final AppCompatImageView btnAddfav;

  @NonNull
  public final TextView btnEditFav;

  @NonNull
  public final AppCompatImageButton btnPower;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final MaterialButton btnStatus;

  @NonNull
  public final LinearLayout containerController;

  @NonNull
  public final TextView labelFan;

  @NonNull
  public final TextView labelMode;

  @NonNull
  public final TextView labelSwing;

  @NonNull
  public final LinearLayout layoutCommandableOutsideTemperature;

  @NonNull
  public final LinearLayout layoutCommandableRoomHumidity;

  @NonNull
  public final LinearLayout layoutCommandableRoomTemperature;

  @NonNull
  public final LinearLayout layoutCommandableSecondaryParams;

  /**
   * Declared with the app's own FavouriteButtonsGroup type, so the view under this id must be that
   * class or a subclass of it.
   */
  @NonNull
  public final FavouriteButtonsGroup layoutFavouritesContainer;

  @NonNull
  public final LinearLayout layoutManageCommandableAirswing;

  @NonNull
  public final LinearLayout layoutManageCommandableFan;

  @NonNull
  public final LinearLayout layoutManageCommandableMode;

  @NonNull
  public final ConstraintLayout layoutManageCommandablePrimaryParams;

  @NonNull
  public final LinearLayout llFavourite;

  /**
   * This is the NumberPicker from the app's ui package, not android.widget.NumberPicker, so code
   * calling into it must import the same class.
   */
  @NonNull
  public final NumberPicker picker;

  @NonNull
  public final TextView textCommandableOutsideTemperature;

  @NonNull
  public final TextView textCommandableOutsideTemperatureLabel;

  @NonNull
  public final TextView textCommandableRoomHumidity;

  @NonNull
  public final TextView textCommandableRoomTemperature;

  /**
   * These three fields are Spinners even though their names start with text, so TextView methods
   * such as setText are not available on them.
   */
  @NonNull
  public final Spinner textManageCommandableAirSwing;

  @NonNull
  public final Spinner textManageCommandableFan;

  @NonNull
  public final Spinner textManageCommandableMode;

  @NonNull
  public final TextView tvControllerEditUpdateLabel;

  /**
   * Typed only as View, so callers get just the base View API, for example visibility changes.
   */
  @NonNull
  public final View viewSwingSeparator;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null before calling it.
   */
  private ControllerEditLayoutBinding(@NonNull View rootView,
      @NonNull AppCompatImageView btnAddfav, @NonNull TextView btnEditFav,
      @NonNull AppCompatImageButton btnPower, @NonNull MaterialButton btnSend,
      @NonNull MaterialButton btnStatus, @NonNull LinearLayout containerController,
      @NonNull TextView labelFan, @NonNull TextView labelMode, @NonNull TextView labelSwing,
      @NonNull LinearLayout layoutCommandableOutsideTemperature,
      @NonNull LinearLayout layoutCommandableRoomHumidity,
      @NonNull LinearLayout layoutCommandableRoomTemperature,
      @NonNull LinearLayout layoutCommandableSecondaryParams,
      @NonNull FavouriteButtonsGroup layoutFavouritesContainer,
      @NonNull LinearLayout layoutManageCommandableAirswing,
      @NonNull LinearLayout layoutManageCommandableFan,
      @NonNull LinearLayout layoutManageCommandableMode,
      @NonNull ConstraintLayout layoutManageCommandablePrimaryParams,
      @NonNull LinearLayout llFavourite, @NonNull NumberPicker picker,
      @NonNull TextView textCommandableOutsideTemperature,
      @NonNull TextView textCommandableOutsideTemperatureLabel,
      @NonNull TextView textCommandableRoomHumidity,
      @NonNull TextView textCommandableRoomTemperature,
      @NonNull Spinner textManageCommandableAirSwing, @NonNull Spinner textManageCommandableFan,
      @NonNull Spinner textManageCommandableMode, @NonNull TextView tvControllerEditUpdateLabel,
      @NonNull View viewSwingSeparator) {
    // Parameter order must match the argument order in bind. Many parameters share a type such as
    // TextView or LinearLayout, so a swap would still compile and would silently point fields at
    // the wrong views.
    this.rootView = rootView;
    this.btnAddfav = btnAddfav;
    this.btnEditFav = btnEditFav;
    this.btnPower = btnPower;
    this.btnSend = btnSend;
    this.btnStatus = btnStatus;
    this.containerController = containerController;
    this.labelFan = labelFan;
    this.labelMode = labelMode;
    this.labelSwing = labelSwing;
    this.layoutCommandableOutsideTemperature = layoutCommandableOutsideTemperature;
    this.layoutCommandableRoomHumidity = layoutCommandableRoomHumidity;
    this.layoutCommandableRoomTemperature = layoutCommandableRoomTemperature;
    this.layoutCommandableSecondaryParams = layoutCommandableSecondaryParams;
    this.layoutFavouritesContainer = layoutFavouritesContainer;
    this.layoutManageCommandableAirswing = layoutManageCommandableAirswing;
    this.layoutManageCommandableFan = layoutManageCommandableFan;
    this.layoutManageCommandableMode = layoutManageCommandableMode;
    this.layoutManageCommandablePrimaryParams = layoutManageCommandablePrimaryParams;
    this.llFavourite = llFavourite;
    this.picker = picker;
    this.textCommandableOutsideTemperature = textCommandableOutsideTemperature;
    this.textCommandableOutsideTemperatureLabel = textCommandableOutsideTemperatureLabel;
    this.textCommandableRoomHumidity = textCommandableRoomHumidity;
    this.textCommandableRoomTemperature = textCommandableRoomTemperature;
    this.textManageCommandableAirSwing = textManageCommandableAirSwing;
    this.textManageCommandableFan = textManageCommandableFan;
    this.textManageCommandableMode = textManageCommandableMode;
    this.tvControllerEditUpdateLabel = tvControllerEditUpdateLabel;
    this.viewSwingSeparator = viewSwingSeparator;
  }

  /**
   * Returns the parent given to inflate, or the view given directly to bind.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Requires a non-null parent because the layout is inflated into it and attached at once. This
   * class has no overload that returns a detached view.
   */
  @NonNull
  public static ControllerEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time, so this explicit check makes a null
    // parent fail here with the message parent instead of somewhere deeper in inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument LayoutInflater.inflate attaches the inflated views to parent when parent is
    // non-null and returns parent, so its result is not needed here.
    inflater.inflate(R.layout.controller_edit_layout, parent);
    // Binds against parent rather than a view from the layout, so the lookups search everything
    // under parent. That includes children parent already held before this call, and one of those
    // with a matching id could be found first.
    return bind(parent);
  }

  /**
   * Walks the required ids in a fixed order and returns a holder only when all 29 are present.
   * Otherwise it throws for the first id that is absent.
   */
  @NonNull
  public static ControllerEditLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Every failed lookup leaves this block with break, which skips the constructor call and falls
    // through to the error path after the block.
    missingId: {
      id = R.id.btn_addfav;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its generic
      // result is cast to the declared local type on assignment, so a view of another class under
      // this id throws ClassCastException.
      AppCompatImageView btnAddfav = ViewBindings.findChildViewById(rootView, id);
      // A null result means no descendant has this id. Because the lookups run in order, later ids
      // are not checked at all. For example, if btn_addfav is present but btn_edit_fav is absent,
      // id is left at R.id.btn_edit_fav and the exception names only that id.
      if (btnAddfav == null) {
        break missingId;
      }

      id = R.id.btn_edit_fav;
      TextView btnEditFav = ViewBindings.findChildViewById(rootView, id);
      if (btnEditFav == null) {
        break missingId;
      }

      id = R.id.btn_power;
      AppCompatImageButton btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btn_send;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btn_status;
      MaterialButton btnStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnStatus == null) {
        break missingId;
      }

      id = R.id.container_controller;
      LinearLayout containerController = ViewBindings.findChildViewById(rootView, id);
      if (containerController == null) {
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

      id = R.id.layout_commandable_outside_temperature;
      LinearLayout layoutCommandableOutsideTemperature = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommandableOutsideTemperature == null) {
        break missingId;
      }

      id = R.id.layout_commandable_room_humidity;
      LinearLayout layoutCommandableRoomHumidity = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommandableRoomHumidity == null) {
        break missingId;
      }

      id = R.id.layout_commandable_room_temperature;
      LinearLayout layoutCommandableRoomTemperature = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommandableRoomTemperature == null) {
        break missingId;
      }

      id = R.id.layout_commandable_secondary_params;
      LinearLayout layoutCommandableSecondaryParams = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommandableSecondaryParams == null) {
        break missingId;
      }

      id = R.id.layout_favourites_container;
      FavouriteButtonsGroup layoutFavouritesContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutFavouritesContainer == null) {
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

      id = R.id.layout_manage_commandable_primary_params;
      ConstraintLayout layoutManageCommandablePrimaryParams = ViewBindings.findChildViewById(rootView, id);
      if (layoutManageCommandablePrimaryParams == null) {
        break missingId;
      }

      id = R.id.ll_favourite;
      LinearLayout llFavourite = ViewBindings.findChildViewById(rootView, id);
      if (llFavourite == null) {
        break missingId;
      }

      id = R.id.picker;
      NumberPicker picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.text_commandable_outside_temperature;
      TextView textCommandableOutsideTemperature = ViewBindings.findChildViewById(rootView, id);
      if (textCommandableOutsideTemperature == null) {
        break missingId;
      }

      id = R.id.text_commandable_outside_temperature_label;
      TextView textCommandableOutsideTemperatureLabel = ViewBindings.findChildViewById(rootView, id);
      if (textCommandableOutsideTemperatureLabel == null) {
        break missingId;
      }

      id = R.id.text_commandable_room_humidity;
      TextView textCommandableRoomHumidity = ViewBindings.findChildViewById(rootView, id);
      if (textCommandableRoomHumidity == null) {
        break missingId;
      }

      id = R.id.text_commandable_room_temperature;
      TextView textCommandableRoomTemperature = ViewBindings.findChildViewById(rootView, id);
      if (textCommandableRoomTemperature == null) {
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

      id = R.id.tv_controller_edit_update_label;
      TextView tvControllerEditUpdateLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvControllerEditUpdateLabel == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means all 29 references are non-null, which the
      // NonNull annotations on the fields depend on.
      id = R.id.view_swing_separator;
      View viewSwingSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSwingSeparator == null) {
        break missingId;
      }

      // The argument order mirrors the constructor's parameter list exactly, starting with
      // rootView.
      return new ControllerEditLayoutBinding(rootView, btnAddfav, btnEditFav, btnPower, btnSend,
          btnStatus, containerController, labelFan, labelMode, labelSwing,
          layoutCommandableOutsideTemperature, layoutCommandableRoomHumidity,
          layoutCommandableRoomTemperature, layoutCommandableSecondaryParams,
          layoutFavouritesContainer, layoutManageCommandableAirswing, layoutManageCommandableFan,
          layoutManageCommandableMode, layoutManageCommandablePrimaryParams, llFavourite, picker,
          textCommandableOutsideTemperature, textCommandableOutsideTemperatureLabel,
          textCommandableRoomHumidity, textCommandableRoomTemperature,
          textManageCommandableAirSwing, textManageCommandableFan, textManageCommandableMode,
          tvControllerEditUpdateLabel, viewSwingSeparator);
    }
    // Converts the numeric id into its full resource name so the message is readable, in the form
    // package:id/entry, for example eu.jaltador.android:id/btn_send.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, not as an inflation exception, so any
    // caller that catches failures from bind must expect this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
