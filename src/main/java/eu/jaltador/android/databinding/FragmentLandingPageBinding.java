/*
 * Gives typed access to the landing page views under a ScrollView root: three buttons, two images,
 * two text views and a background view. inflate creates the tree from
 * R.layout.fragment_landing_page. bind fetches each view by id in a set order, returning a holder
 * of final references or throwing for the first that is missing. No included layouts are nested
 * here, so every field is a direct view.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class FragmentLandingPageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton landingBtnRegister;

  @NonNull
  public final MaterialButton landingBtnSignIn;

  @NonNull
  public final MaterialButton landingBtnSkip;

  /**
   * Typed as plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View landingGuideTopBg;

  @NonNull
  public final ImageView landingImgController;

  @NonNull
  public final ImageView landingImgLogo;

  @NonNull
  public final TextView landingTxtDescription;

  @NonNull
  public final TextView landingTxtUserBenefits;

  /**
   * The constructor is private, so the only way to obtain an instance is through inflate or bind,
   * which guarantee every argument is non-null.
   */
  private FragmentLandingPageBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton landingBtnRegister, @NonNull MaterialButton landingBtnSignIn,
      @NonNull MaterialButton landingBtnSkip, @NonNull View landingGuideTopBg,
      @NonNull ImageView landingImgController, @NonNull ImageView landingImgLogo,
      @NonNull TextView landingTxtDescription, @NonNull TextView landingTxtUserBenefits) {
    this.rootView = rootView;
    this.landingBtnRegister = landingBtnRegister;
    this.landingBtnSignIn = landingBtnSignIn;
    this.landingBtnSkip = landingBtnSkip;
    this.landingGuideTopBg = landingGuideTopBg;
    this.landingImgController = landingImgController;
    this.landingImgLogo = landingImgLogo;
    this.landingTxtDescription = landingTxtDescription;
    this.landingTxtUserBenefits = landingTxtUserBenefits;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is inflated detached, without a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflation never attaches. The addView below does it
    // instead and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_landing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLandingPageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Eight lookups run in order. For example, if landing_img_logo is missing, id holds
    // R.id.landing_img_logo when the block exits and the two text views are never searched.
    missingId: {
      id = R.id.landing_btn_register;
      MaterialButton landingBtnRegister = ViewBindings.findChildViewById(rootView, id);
      if (landingBtnRegister == null) {
        break missingId;
      }

      id = R.id.landing_btn_sign_in;
      MaterialButton landingBtnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (landingBtnSignIn == null) {
        break missingId;
      }

      id = R.id.landing_btn_skip;
      MaterialButton landingBtnSkip = ViewBindings.findChildViewById(rootView, id);
      if (landingBtnSkip == null) {
        break missingId;
      }

      id = R.id.landing_guide_top_bg;
      View landingGuideTopBg = ViewBindings.findChildViewById(rootView, id);
      if (landingGuideTopBg == null) {
        break missingId;
      }

      id = R.id.landing_img_controller;
      // The generic return is cast to ImageView at this assignment, so a view of another class
      // under this id throws ClassCastException.
      ImageView landingImgController = ViewBindings.findChildViewById(rootView, id);
      if (landingImgController == null) {
        break missingId;
      }

      id = R.id.landing_img_logo;
      ImageView landingImgLogo = ViewBindings.findChildViewById(rootView, id);
      if (landingImgLogo == null) {
        break missingId;
      }

      id = R.id.landing_txt_description;
      TextView landingTxtDescription = ViewBindings.findChildViewById(rootView, id);
      if (landingTxtDescription == null) {
        break missingId;
      }

      id = R.id.landing_txt_user_benefits;
      TextView landingTxtUserBenefits = ViewBindings.findChildViewById(rootView, id);
      if (landingTxtUserBenefits == null) {
        break missingId;
      }

      // Cast to ScrollView to match the field; a different root type throws ClassCastException
      // here.
      return new FragmentLandingPageBinding((ScrollView) rootView, landingBtnRegister,
          landingBtnSignIn, landingBtnSkip, landingGuideTopBg, landingImgController,
          landingImgLogo, landingTxtDescription, landingTxtUserBenefits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
