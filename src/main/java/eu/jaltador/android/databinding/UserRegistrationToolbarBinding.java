/*
 * Gives typed access to the registration toolbar's back button, title text and Toolbar inside a
 * FrameLayout root. Both inflate overloads create the view tree detached and then call bind, which
 * looks up the three IDs in order and throws, naming the first one absent. bind casts the root to
 * FrameLayout, so it must receive this layout's root rather than an ancestor.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class UserRegistrationToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnToolbarBack;

  @NonNull
  public final TextView textToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  private UserRegistrationToolbarBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnToolbarBack, @NonNull TextView textToolbarTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnToolbarBack = btnToolbarBack;
    this.textToolbarTitle = textToolbarTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserRegistrationToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds an unattached tree with no parent; the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserRegistrationToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater derive layout parameters for the root;
    // attaching happens below, so root, not parent, is what gets bound.
    View root = inflater.inflate(R.layout.user_registration_toolbar, parent, false);
    // A true flag with a null parent fails on addView, so callers that attach must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserRegistrationToolbarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_toolbar_back;
      ImageView btnToolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (btnToolbarBack == null) {
        break missingId;
      }

      id = R.id.text_toolbar_title;
      TextView textToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (textToolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, even after all three
      // lookups succeeded.
      return new UserRegistrationToolbarBinding((FrameLayout) rootView, btnToolbarBack,
          textToolbarTitle, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
