/*
 * Binds the add-controller screen: a ConstraintLayout root with demo, SMS and Wi-Fi buttons, a
 * controller image, a description text and an included toolbar. bind walks the children in order
 * and stores each as a typed final field. The toolbar is the one child not kept as a plain view:
 * its view is passed to UserRegistrationToolbarBinding.bind, and the resulting binding is stored
 * instead. A lookup that finds nothing stops the walk and throws an exception naming that id, so
 * the holder is built only when every child is present.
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

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class FragmentAddControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addControllerBtnDemo;

  @NonNull
  public final MaterialButton addControllerBtnSms;

  @NonNull
  public final MaterialButton addControllerBtnWifi;

  @NonNull
  public final ImageView addControllerImgController;

  /**
   * Holds a nested binding built from the view with id add_controller_toolbar, so callers reach
   * the toolbar's own views through it.
   */
  @NonNull
  public final UserRegistrationToolbarBinding addControllerToolbar;

  @NonNull
  public final TextView addControllerTxtDescription;

  private FragmentAddControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addControllerBtnDemo, @NonNull MaterialButton addControllerBtnSms,
      @NonNull MaterialButton addControllerBtnWifi, @NonNull ImageView addControllerImgController,
      @NonNull UserRegistrationToolbarBinding addControllerToolbar,
      @NonNull TextView addControllerTxtDescription) {
    this.rootView = rootView;
    this.addControllerBtnDemo = addControllerBtnDemo;
    this.addControllerBtnSms = addControllerBtnSms;
    this.addControllerBtnWifi = addControllerBtnWifi;
    this.addControllerImgController = addControllerImgController;
    this.addControllerToolbar = addControllerToolbar;
    this.addControllerTxtDescription = addControllerTxtDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the layout's root; when asked, the root is added to
    // the parent afterwards.
    View root = inflater.inflate(R.layout.fragment_add_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddControllerBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups fixes which id is reported: the first missing one wins, and the later
    // ones are never checked.
    missingId: {
      id = R.id.add_controller_btn_demo;
      MaterialButton addControllerBtnDemo = ViewBindings.findChildViewById(rootView, id);
      if (addControllerBtnDemo == null) {
        break missingId;
      }

      id = R.id.add_controller_btn_sms;
      MaterialButton addControllerBtnSms = ViewBindings.findChildViewById(rootView, id);
      if (addControllerBtnSms == null) {
        break missingId;
      }

      id = R.id.add_controller_btn_wifi;
      MaterialButton addControllerBtnWifi = ViewBindings.findChildViewById(rootView, id);
      if (addControllerBtnWifi == null) {
        break missingId;
      }

      id = R.id.add_controller_img_controller;
      ImageView addControllerImgController = ViewBindings.findChildViewById(rootView, id);
      if (addControllerImgController == null) {
        break missingId;
      }

      id = R.id.add_controller_toolbar;
      // Fetched as a plain View because it is handed to the nested binding's bind rather than
      // stored directly.
      View addControllerToolbar = ViewBindings.findChildViewById(rootView, id);
      if (addControllerToolbar == null) {
        break missingId;
      }
      // Any exception from the nested bind leaves this method before the description lookup, so
      // the missing-id message below is not used for it.
      UserRegistrationToolbarBinding binding_addControllerToolbar = UserRegistrationToolbarBinding.bind(addControllerToolbar);

      id = R.id.add_controller_txt_description;
      TextView addControllerTxtDescription = ViewBindings.findChildViewById(rootView, id);
      if (addControllerTxtDescription == null) {
        break missingId;
      }

      // Receives the nested binding in place of the raw toolbar view; the root must be a
      // ConstraintLayout for the cast to succeed.
      return new FragmentAddControllerBinding((ConstraintLayout) rootView, addControllerBtnDemo,
          addControllerBtnSms, addControllerBtnWifi, addControllerImgController,
          binding_addControllerToolbar, addControllerTxtDescription);
    }
    // getResourceName gives a "package:type/entry" string, so a missing description ends the
    // message with "id/add_controller_txt_description".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
