/*
 * Gives typed access to a pair of MaterialButtons, cancel and next, under a ConstraintLayout root.
 * inflate builds layout_registration_buttons, optionally adds it to a parent and passes the root
 * to bind. bind finds both buttons by id and either returns the holder or throws, naming the
 * missing id.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class LayoutRegistrationButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancelStep;

  @NonNull
  public final MaterialButton btnNextStep;

  private LayoutRegistrationButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancelStep, @NonNull MaterialButton btnNextStep) {
    this.rootView = rootView;
    this.btnCancelStep = btnCancelStep;
    this.btnNextStep = btnNextStep;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRegistrationButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegistrationButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the view joins parent through addView below, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_registration_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRegistrationButtonsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // btn_cancel_step is checked first, so a layout lacking both buttons is reported as missing
    // btn_cancel_step.
    missingId: {
      id = R.id.btn_cancel_step;
      MaterialButton btnCancelStep = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelStep == null) {
        break missingId;
      }

      id = R.id.btn_next_step;
      MaterialButton btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      // This is reached only when both lookups succeeded. The cast then requires a
      // ConstraintLayout root, and any other type fails with a ClassCastException.
      return new LayoutRegistrationButtonsBinding((ConstraintLayout) rootView, btnCancelStep,
          btnNextStep);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
