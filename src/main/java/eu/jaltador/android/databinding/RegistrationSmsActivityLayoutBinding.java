/*
 * Wraps the registration SMS activity layout so callers reach its views through typed fields
 * instead of repeated id lookups. Both inflate overloads end in bind, which finds the fragment
 * container and the toolbar under the given root and stores them with the root in final fields.
 * bind either returns a binding with every field non-null or throws a NullPointerException naming
 * the first id it could not find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.V3Toolbar;

public final class RegistrationSmsActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutRegistrationSmsFragmentContainer;

  @NonNull
  public final V3Toolbar layoutRegistrationSmsToolbar;

  /**
   * Private, so instances come only from bind, after each view has been checked non-null.
   */
  private RegistrationSmsActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutRegistrationSmsFragmentContainer,
      @NonNull V3Toolbar layoutRegistrationSmsToolbar) {
    this.rootView = rootView;
    this.layoutRegistrationSmsFragmentContainer = layoutRegistrationSmsFragmentContainer;
    this.layoutRegistrationSmsToolbar = layoutRegistrationSmsToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationSmsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout_ attributes on the root element get no parent to resolve
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegistrationSmsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root's layout params can be built from it; attaching is left to
    // addView below, so root stays the layout's own root, which bind expects.
    View root = inflater.inflate(R.layout.registration_sms_activity_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationSmsActivityLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break leaves this block and falls to the error path, with id still holding the lookup
    // that failed.
    missingId: {
      id = R.id.layout_registration_sms_fragment_container;
      FrameLayout layoutRegistrationSmsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegistrationSmsFragmentContainer == null) {
        break missingId;
      }

      id = R.id.layout_registration_sms_toolbar;
      V3Toolbar layoutRegistrationSmsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegistrationSmsToolbar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; calling bind on any other
      // view type throws ClassCastException here.
      return new RegistrationSmsActivityLayoutBinding((ConstraintLayout) rootView,
          layoutRegistrationSmsFragmentContainer, layoutRegistrationSmsToolbar);
    }
    // Turns the failing id into its full resource name of the form package:id/entry, for example
    // ending in id/layout_registration_sms_toolbar when only the toolbar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
