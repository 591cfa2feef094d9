/*
 * Connects the email registration layout to typed fields. inflate builds the view tree and hands
 * it to bind, which looks up each required child by id and either constructs the binding or
 * throws. The two included sub-layouts get binding objects of their own through their bind
 * methods, held inside this one. Because the constructor is private and bind checks every lookup,
 * each view field is non-null for the binding's lifetime, so callers need no checks.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

public final class FragmentUserRegistrationEmailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final MaterialButton btnBack;
  @NonNull
  public final MaterialButton btnRegister;
  @NonNull
  public final TextInputEditText etUserRegistrationEmail;
  @NonNull
  public final TextInputEditText etUserRegistrationName;
  @NonNull
  public final TextInputEditText etUserRegistrationPassword;
  @NonNull
  public final TextInputEditText etUserRegistrationPasswordConfirmation;
  @NonNull
  public final LayoutAlreadyOnBoardBinding layoutOnBoard;
  @NonNull
  public final TextInputLayout tilUserRegistrationEmail;
  @NonNull
  public final TextInputLayout tilUserRegistrationPassword;
  @NonNull
  public final TextInputLayout tilUserRegistrationPasswordConfirmation;
  @NonNull
  public final UserRegistrationToolbarBinding toolbarUserEmailRegistration;
  private FragmentUserRegistrationEmailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnRegister,
      @NonNull TextInputEditText etUserRegistrationEmail,
      @NonNull TextInputEditText etUserRegistrationName,
      @NonNull TextInputEditText etUserRegistrationPassword,
      @NonNull TextInputEditText etUserRegistrationPasswordConfirmation,
      @NonNull LayoutAlreadyOnBoardBinding layoutOnBoard,
      @NonNull TextInputLayout tilUserRegistrationEmail,
      @NonNull TextInputLayout tilUserRegistrationPassword,
      @NonNull TextInputLayout tilUserRegistrationPasswordConfirmation,
      @NonNull UserRegistrationToolbarBinding toolbarUserEmailRegistration) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRegister = btnRegister;
    this.etUserRegistrationEmail = etUserRegistrationEmail;
    this.etUserRegistrationName = etUserRegistrationName;
    this.etUserRegistrationPassword = etUserRegistrationPassword;
    this.etUserRegistrationPasswordConfirmation = etUserRegistrationPasswordConfirmation;
    this.layoutOnBoard = layoutOnBoard;
    this.tilUserRegistrationEmail = tilUserRegistrationEmail;
    this.tilUserRegistrationPassword = tilUserRegistrationPassword;
    this.tilUserRegistrationPasswordConfirmation = tilUserRegistrationPasswordConfirmation;
    this.toolbarUserEmailRegistration = toolbarUserEmailRegistration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserRegistrationEmailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserRegistrationEmailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout parameters that match that container, but attaching
    // here would make inflate return the parent instead of the layout root, so attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_user_registration_email_layout, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature, yet attachToParent true with a null parent throws
      // here; pass both or neither.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserRegistrationEmailLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a failed lookup the code past the
    // labeled block knows which view was missing.
    int id;
    // Labeled block: each break jumps past the return to the error path, so one throw serves every
    // lookup.
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_register;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.et_user_registration_email;
      TextInputEditText etUserRegistrationEmail = ViewBindings.findChildViewById(rootView, id);
      if (etUserRegistrationEmail == null) {
        break missingId;
      }

      id = R.id.et_user_registration_name;
      TextInputEditText etUserRegistrationName = ViewBindings.findChildViewById(rootView, id);
      if (etUserRegistrationName == null) {
        break missingId;
      }

      id = R.id.et_user_registration_password;
      TextInputEditText etUserRegistrationPassword = ViewBindings.findChildViewById(rootView, id);
      if (etUserRegistrationPassword == null) {
        break missingId;
      }

      id = R.id.et_user_registration_password_confirmation;
      TextInputEditText etUserRegistrationPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (etUserRegistrationPasswordConfirmation == null) {
        break missingId;
      }

      id = R.id.layout_on_board;
      // An included layout is looked up as a plain View and then wrapped by its own binding's
      // bind, which checks that layout's children the same way.
      View layoutOnBoard = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnBoard == null) {
        break missingId;
      }
      LayoutAlreadyOnBoardBinding binding_layoutOnBoard = LayoutAlreadyOnBoardBinding.bind(layoutOnBoard);

      id = R.id.til_user_registration_email;
      TextInputLayout tilUserRegistrationEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilUserRegistrationEmail == null) {
        break missingId;
      }

      id = R.id.til_user_registration_password;
      TextInputLayout tilUserRegistrationPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilUserRegistrationPassword == null) {
        break missingId;
      }

      id = R.id.til_user_registration_password_confirmation;
      TextInputLayout tilUserRegistrationPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (tilUserRegistrationPasswordConfirmation == null) {
        break missingId;
      }

      id = R.id.toolbar_user_email_registration;
      View toolbarUserEmailRegistration = ViewBindings.findChildViewById(rootView, id);
      if (toolbarUserEmailRegistration == null) {
        break missingId;
      }
      UserRegistrationToolbarBinding binding_toolbarUserEmailRegistration = UserRegistrationToolbarBinding.bind(toolbarUserEmailRegistration);

      // Reached only when every lookup above succeeded; when several views are absent, the order
      // of the checks decides which one is reported, and the first wins.
      return new FragmentUserRegistrationEmailLayoutBinding((LinearLayout) rootView, btnBack,
          btnRegister, etUserRegistrationEmail, etUserRegistrationName, etUserRegistrationPassword,
          etUserRegistrationPasswordConfirmation, binding_layoutOnBoard, tilUserRegistrationEmail,
          tilUserRegistrationPassword, tilUserRegistrationPasswordConfirmation,
          binding_toolbarUserEmailRegistration);
    }
    // Turns the numeric id into its resource name so the message shows a readable name instead of
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
