/*
 * Gives typed access to the views of the initial registration screen: three registration buttons,
 * their container, a scroll view and two included layouts. inflate builds the tree from
 * R.layout.fragment_initial_registration_layout and passes it to bind. bind looks up each child by
 * id in a fixed order and wraps both included layouts in their own bindings. It returns a holder
 * of final references, or throws for the first view it cannot find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

/**
 * Instances are built only by bind after all seven lookups succeed, so every field below is
 * non-null.
 */
public final class FragmentInitialRegistrationLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonEmailRegistration;

  @NonNull
  public final MaterialButton buttonFbRegistration;

  @NonNull
  public final MaterialButton buttonGoogleRegistration;

  @NonNull
  public final LinearLayout containerRegistrationButtons;

  /**
   * Two fields are nested bindings rather than views; bind creates them from the included layouts
   * so their inner views are reachable through them.
   */
  @NonNull
  public final LayoutAlreadyOnBoardBinding layoutOnBoardRegistration;

  @NonNull
  public final ScrollView scrollViewRegistration;

  @NonNull
  public final UserRegistrationToolbarBinding toolbarInitialRegistration;

  private FragmentInitialRegistrationLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonEmailRegistration,
      @NonNull MaterialButton buttonFbRegistration,
      @NonNull MaterialButton buttonGoogleRegistration,
      @NonNull LinearLayout containerRegistrationButtons,
      @NonNull LayoutAlreadyOnBoardBinding layoutOnBoardRegistration,
      @NonNull ScrollView scrollViewRegistration,
      @NonNull UserRegistrationToolbarBinding toolbarInitialRegistration) {
    this.rootView = rootView;
    this.buttonEmailRegistration = buttonEmailRegistration;
    this.buttonFbRegistration = buttonFbRegistration;
    this.buttonGoogleRegistration = buttonGoogleRegistration;
    this.containerRegistrationButtons = containerRegistrationButtons;
    this.layoutOnBoardRegistration = layoutOnBoardRegistration;
    this.scrollViewRegistration = scrollViewRegistration;
    this.toolbarInitialRegistration = toolbarInitialRegistration;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInitialRegistrationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated detached and without layout params
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInitialRegistrationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so inflate only uses parent for layout params. The manual addView below then
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_initial_registration_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInitialRegistrationLayoutBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Each failed check breaks here with id naming the view that was missing. For example, if
    // button_fb_registration is absent, the Google button and the rest are never looked up.
    missingId: {
      id = R.id.button_email_registration;
      MaterialButton buttonEmailRegistration = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailRegistration == null) {
        break missingId;
      }

      id = R.id.button_fb_registration;
      MaterialButton buttonFbRegistration = ViewBindings.findChildViewById(rootView, id);
      if (buttonFbRegistration == null) {
        break missingId;
      }

      id = R.id.button_google_registration;
      MaterialButton buttonGoogleRegistration = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleRegistration == null) {
        break missingId;
      }

      id = R.id.container_registration_buttons;
      LinearLayout containerRegistrationButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerRegistrationButtons == null) {
        break missingId;
      }

      id = R.id.layout_on_board_registration;
      // Found as a plain View because only its included binding is kept.
      // LayoutAlreadyOnBoardBinding.bind then does its own lookups and may throw for views inside
      // it.
      View layoutOnBoardRegistration = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnBoardRegistration == null) {
        break missingId;
      }
      LayoutAlreadyOnBoardBinding binding_layoutOnBoardRegistration = LayoutAlreadyOnBoardBinding.bind(layoutOnBoardRegistration);

      id = R.id.scrollView_registration;
      ScrollView scrollViewRegistration = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewRegistration == null) {
        break missingId;
      }

      id = R.id.toolbar_initial_registration;
      View toolbarInitialRegistration = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInitialRegistration == null) {
        break missingId;
      }
      UserRegistrationToolbarBinding binding_toolbarInitialRegistration = UserRegistrationToolbarBinding.bind(toolbarInitialRegistration);

      // The cast requires the inflated root to be a RelativeLayout, matching the rootView field;
      // another root type throws ClassCastException.
      return new FragmentInitialRegistrationLayoutBinding((RelativeLayout) rootView,
          buttonEmailRegistration, buttonFbRegistration, buttonGoogleRegistration,
          containerRegistrationButtons, binding_layoutOnBoardRegistration, scrollViewRegistration,
          binding_toolbarInitialRegistration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
