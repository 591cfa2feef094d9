/*
 * Gives typed access to the views of the forgot-password layout. Both inflate overloads build the
 * tree from R.layout.fragment_forgot_password and end in bind. bind finds each required child by
 * id, wraps the included toolbar in its own binding, and either returns one holder of final
 * references or throws. Because every path goes through bind, its lookup order decides which
 * missing view gets reported.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

/**
 * An instance exists only after bind has found every view, so none of the fields below is ever
 * null.
 */
public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnForgotPasswordSend;

  @NonNull
  public final TextInputEditText etForgotPasswordEmail;

  @NonNull
  public final TextInputLayout tilForgotPasswordEmail;

  /**
   * This is a nested binding rather than a view: bind wraps the child with id
   * toolbar_forgot_password using UserRegistrationToolbarBinding.bind.
   */
  @NonNull
  public final UserRegistrationToolbarBinding toolbarForgotPassword;

  @NonNull
  public final TextView tvLabelRecoverPassword;

  @NonNull
  public final TextView tvLabelRecoveryInstructions;

  private FragmentForgotPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnForgotPasswordSend,
      @NonNull TextInputEditText etForgotPasswordEmail,
      @NonNull TextInputLayout tilForgotPasswordEmail,
      @NonNull UserRegistrationToolbarBinding toolbarForgotPassword,
      @NonNull TextView tvLabelRecoverPassword, @NonNull TextView tvLabelRecoveryInstructions) {
    this.rootView = rootView;
    this.btnForgotPasswordSend = btnForgotPasswordSend;
    this.etForgotPasswordEmail = etForgotPasswordEmail;
    this.tilForgotPasswordEmail = tilForgotPasswordEmail;
    this.toolbarForgotPassword = toolbarForgotPassword;
    this.tvLabelRecoverPassword = tvLabelRecoverPassword;
    this.tvLabelRecoveryInstructions = tvLabelRecoveryInstructions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so a given parent only supplies layout params. Attaching is
    // done by hand below, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The first null lookup breaks out of this block with id still set to that view. Later views
    // are not checked, and only the first missing one is named.
    missingId: {
      id = R.id.btn_forgot_password_send;
      // The return type is inferred from the variable, so a view with this id but of another class
      // throws ClassCastException instead of giving null.
      MaterialButton btnForgotPasswordSend = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPasswordSend == null) {
        break missingId;
      }

      id = R.id.et_forgot_password_email;
      TextInputEditText etForgotPasswordEmail = ViewBindings.findChildViewById(rootView, id);
      if (etForgotPasswordEmail == null) {
        break missingId;
      }

      id = R.id.til_forgot_password_email;
      TextInputLayout tilForgotPasswordEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilForgotPasswordEmail == null) {
        break missingId;
      }

      id = R.id.toolbar_forgot_password;
      View toolbarForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (toolbarForgotPassword == null) {
        break missingId;
      }
      // This runs only once the included toolbar is found; any exception from its own lookups
      // propagates from here.
      UserRegistrationToolbarBinding binding_toolbarForgotPassword = UserRegistrationToolbarBinding.bind(toolbarForgotPassword);

      id = R.id.tv_label_recover_password;
      TextView tvLabelRecoverPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelRecoverPassword == null) {
        break missingId;
      }

      id = R.id.tv_label_recovery_instructions;
      TextView tvLabelRecoveryInstructions = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelRecoveryInstructions == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast requires the layout's root to be a
      // LinearLayout.
      return new FragmentForgotPasswordBinding((LinearLayout) rootView, btnForgotPasswordSend,
          etForgotPasswordEmail, tilForgotPasswordEmail, binding_toolbarForgotPassword,
          tvLabelRecoverPassword, tvLabelRecoveryInstructions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
