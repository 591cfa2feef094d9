/*
 * Gives typed access to the login screen under a RelativeLayout root. It holds back and next
 * buttons, two social sign-in buttons, email and password fields with their input layouts, two
 * labels, three container layouts, a scroll view and two included layouts. inflate builds the tree
 * from R.layout.fragment_login_layout and hands it to bind, which resolves all sixteen fields by
 * id in a fixed order. Success yields one holder of final references; the first missing view ends
 * the chain with an exception naming it.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * Every field is filled once by the private constructor and never reassigned, and bind calls that
 * constructor only after all sixteen lookups pass.
 */
public final class FragmentLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton buttonFbLogin;

  @NonNull
  public final MaterialButton buttonGoogleLogin;

  @NonNull
  public final LinearLayout containerFormUserEmailLogin;

  @NonNull
  public final LinearLayout containerLoginSocialButtons;

  @NonNull
  public final LinearLayout containerNavigationButtonsLogin;

  @NonNull
  public final TextInputEditText etUserLoginEmail;

  @NonNull
  public final TextInputEditText etUserLoginPassword;

  @NonNull
  public final TextView labelContinueWith;

  @NonNull
  public final TextView labelLoginWithEmail;

  /**
   * Nested binding for the included on-board layout, created by LayoutAlreadyOnBoardBinding.bind
   * from the view with id layout_on_board.
   */
  @NonNull
  public final LayoutAlreadyOnBoardBinding layoutOnBoard;

  @NonNull
  public final ScrollView scrollViewLogin;

  @NonNull
  public final TextInputLayout tilUserLoginEmail;

  @NonNull
  public final TextInputLayout tilUserLoginPassword;

  /**
   * Nested binding for the included toolbar, created by UserRegistrationToolbarBinding.bind from
   * the view with id toolbar_login.
   */
  @NonNull
  public final UserRegistrationToolbarBinding toolbarLogin;

  /**
   * Arguments must follow the order bind passes them in, since several share a type, such as the
   * four MaterialButtons. Swapping two would compile but bind the wrong views.
   */
  private FragmentLoginLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnNext,
      @NonNull MaterialButton buttonFbLogin, @NonNull MaterialButton buttonGoogleLogin,
      @NonNull LinearLayout containerFormUserEmailLogin,
      @NonNull LinearLayout containerLoginSocialButtons,
      @NonNull LinearLayout containerNavigationButtonsLogin,
      @NonNull TextInputEditText etUserLoginEmail,
      @NonNull TextInputEditText etUserLoginPassword, @NonNull TextView labelContinueWith,
      @NonNull TextView labelLoginWithEmail, @NonNull LayoutAlreadyOnBoardBinding layoutOnBoard,
      @NonNull ScrollView scrollViewLogin, @NonNull TextInputLayout tilUserLoginEmail,
      @NonNull TextInputLayout tilUserLoginPassword,
      @NonNull UserRegistrationToolbarBinding toolbarLogin) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.buttonFbLogin = buttonFbLogin;
    this.buttonGoogleLogin = buttonGoogleLogin;
    this.containerFormUserEmailLogin = containerFormUserEmailLogin;
    this.containerLoginSocialButtons = containerLoginSocialButtons;
    this.containerNavigationButtonsLogin = containerNavigationButtonsLogin;
    this.etUserLoginEmail = etUserLoginEmail;
    this.etUserLoginPassword = etUserLoginPassword;
    this.labelContinueWith = labelContinueWith;
    this.labelLoginWithEmail = labelLoginWithEmail;
    this.layoutOnBoard = layoutOnBoard;
    this.scrollViewLogin = scrollViewLogin;
    this.tilUserLoginEmail = tilUserLoginEmail;
    this.tilUserLoginPassword = tilUserLoginPassword;
    this.toolbarLogin = toolbarLogin;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout given to bind, which is the view callers add to their hierarchy.
    return rootView;
  }

  @NonNull
  public static FragmentLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is inflated standalone without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach; parent, when given, only shapes the root's layout
    // params. Attaching is done below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Lookups run top to bottom and the first null exits the block. For example, with
    // button_fb_login and scrollView_login both absent, id still holds R.id.button_fb_login at the
    // exit, so only that one is reported.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById infers MaterialButton from the variable, so a view of another class
      // under btn_back throws ClassCastException here rather than yielding null.
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.button_fb_login;
      MaterialButton buttonFbLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonFbLogin == null) {
        break missingId;
      }

      id = R.id.button_google_login;
      MaterialButton buttonGoogleLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleLogin == null) {
        break missingId;
      }

      id = R.id.container_form_user_email_login;
      LinearLayout containerFormUserEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (containerFormUserEmailLogin == null) {
        break missingId;
      }

      id = R.id.container_login_social_buttons;
      LinearLayout containerLoginSocialButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerLoginSocialButtons == null) {
        break missingId;
      }

      id = R.id.container_navigation_buttons_login;
      LinearLayout containerNavigationButtonsLogin = ViewBindings.findChildViewById(rootView, id);
      if (containerNavigationButtonsLogin == null) {
        break missingId;
      }

      id = R.id.et_user_login_email;
      TextInputEditText etUserLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (etUserLoginEmail == null) {
        break missingId;
      }

      id = R.id.et_user_login_password;
      TextInputEditText etUserLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etUserLoginPassword == null) {
        break missingId;
      }

      id = R.id.label_continue_with;
      TextView labelContinueWith = ViewBindings.findChildViewById(rootView, id);
      if (labelContinueWith == null) {
        break missingId;
      }

      id = R.id.label_login_with_email;
      TextView labelLoginWithEmail = ViewBindings.findChildViewById(rootView, id);
      if (labelLoginWithEmail == null) {
        break missingId;
      }

      id = R.id.layout_on_board;
      // The included layout is fetched as a plain View because only its binding is stored; the
      // nested bind may throw its own exception for views inside it.
      View layoutOnBoard = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnBoard == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so a missing view inside the included layout
      // surfaces even if later views are also missing.
      LayoutAlreadyOnBoardBinding binding_layoutOnBoard = LayoutAlreadyOnBoardBinding.bind(layoutOnBoard);

      id = R.id.scrollView_login;
      ScrollView scrollViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLogin == null) {
        break missingId;
      }

      id = R.id.til_user_login_email;
      TextInputLayout tilUserLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilUserLoginEmail == null) {
        break missingId;
      }

      id = R.id.til_user_login_password;
      TextInputLayout tilUserLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (tilUserLoginPassword == null) {
        break missingId;
      }

      id = R.id.toolbar_login;
      View toolbarLogin = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogin == null) {
        break missingId;
      }
      UserRegistrationToolbarBinding binding_toolbarLogin = UserRegistrationToolbarBinding.bind(toolbarLogin);

      // Reached only when all sixteen lookups pass; the cast requires the root to be a
      // RelativeLayout, otherwise it throws ClassCastException.
      return new FragmentLoginLayoutBinding((RelativeLayout) rootView, btnBack, btnNext,
          buttonFbLogin, buttonGoogleLogin, containerFormUserEmailLogin,
          containerLoginSocialButtons, containerNavigationButtonsLogin, etUserLoginEmail,
          etUserLoginPassword, labelContinueWith, labelLoginWithEmail, binding_layoutOnBoard,
          scrollViewLogin, tilUserLoginEmail, tilUserLoginPassword, binding_toolbarLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers are not forced to catch it. An inflate call fails
    // the same way since it ends in bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
