/*
 * Binds the fragment_user_benefits layout: two ImageViews and a nested toolbar binding under a
 * ScrollView root. inflate builds the layout and passes its root to bind. bind resolves each child
 * by id, wraps the toolbar view in a UserRegistrationToolbarBinding, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class FragmentUserBenefitsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivUserBenefitsDevice;

  @NonNull
  public final ImageView ivUserBenefitsVoiceControl;

  /**
   * The toolbar as its own binding object, built in bind from the view with id
   * toolbar_user_benefits.
   */
  @NonNull
  public final UserRegistrationToolbarBinding toolbarUserBenefits;

  private FragmentUserBenefitsBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ivUserBenefitsDevice, @NonNull ImageView ivUserBenefitsVoiceControl,
      @NonNull UserRegistrationToolbarBinding toolbarUserBenefits) {
    this.rootView = rootView;
    this.ivUserBenefitsDevice = ivUserBenefitsDevice;
    this.ivUserBenefitsVoiceControl = ivUserBenefitsVoiceControl;
    this.toolbarUserBenefits = toolbarUserBenefits;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root that bind requires;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_user_benefits, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserBenefitsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order device image, voice-control image, toolbar. For example, if both
    // images are present but the toolbar is missing, id ends at R.id.toolbar_user_benefits and the
    // exception names it.
    missingId: {
      id = R.id.iv_user_benefits_device;
      ImageView ivUserBenefitsDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivUserBenefitsDevice == null) {
        break missingId;
      }

      id = R.id.iv_user_benefits_voice_control;
      ImageView ivUserBenefitsVoiceControl = ViewBindings.findChildViewById(rootView, id);
      if (ivUserBenefitsVoiceControl == null) {
        break missingId;
      }

      id = R.id.toolbar_user_benefits;
      View toolbarUserBenefits = ViewBindings.findChildViewById(rootView, id);
      if (toolbarUserBenefits == null) {
        break missingId;
      }
      // Runs only once the toolbar view is found; an exception from the nested bind propagates
      // directly instead of through the missing-id path.
      UserRegistrationToolbarBinding binding_toolbarUserBenefits =
          UserRegistrationToolbarBinding.bind(toolbarUserBenefits);

      // The cast requires the layout's root to be a ScrollView.
      return new FragmentUserBenefitsBinding((ScrollView) rootView, ivUserBenefitsDevice,
          ivUserBenefitsVoiceControl, binding_toolbarUserBenefits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
