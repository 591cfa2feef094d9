/*
 * Binds the Wi-Fi controller auto-detection screen, whose root is a ScrollView. The layout holds
 * start, retry and skip buttons, a description, an error title and error message, an icon and a
 * progress bar. bind looks up all eight children in a fixed order, stopping at the first absent
 * one and throwing with its resource name. Otherwise it builds a holder whose final fields point
 * into that single view tree. Both inflate overloads create the tree and delegate to bind, so
 * every route applies the same checks.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class FragmentAutodetectWifiControllerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton autodetectBtnRetry;

  @NonNull
  public final MaterialButton autodetectBtnSkip;

  @NonNull
  public final MaterialButton autodetectBtnStart;

  @NonNull
  public final TextView autodetectTxtDescription;

  /**
   * Both error texts and both retry and skip buttons are exposed together; this class only holds
   * them and sets no visibility.
   */
  @NonNull
  public final TextView autodetectTxtErrorMessage;

  @NonNull
  public final TextView autodetectTxtErrorTitle;

  @NonNull
  public final ImageView autodetectViewIcon;

  /**
   * Named after its id, which comes from the platform's android.R rather than the app's R.
   */
  @NonNull
  public final ProgressBar progress;

  private FragmentAutodetectWifiControllerBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton autodetectBtnRetry, @NonNull MaterialButton autodetectBtnSkip,
      @NonNull MaterialButton autodetectBtnStart, @NonNull TextView autodetectTxtDescription,
      @NonNull TextView autodetectTxtErrorMessage, @NonNull TextView autodetectTxtErrorTitle,
      @NonNull ImageView autodetectViewIcon, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.autodetectBtnRetry = autodetectBtnRetry;
    this.autodetectBtnSkip = autodetectBtnSkip;
    this.autodetectBtnStart = autodetectBtnStart;
    this.autodetectTxtDescription = autodetectTxtDescription;
    this.autodetectTxtErrorMessage = autodetectTxtErrorMessage;
    this.autodetectTxtErrorTitle = autodetectTxtErrorTitle;
    this.autodetectViewIcon = autodetectViewIcon;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutodetectWifiControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutodetectWifiControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; attaching is done by hand so root stays the
    // ScrollView for bind.
    View root = inflater.inflate(R.layout.fragment_autodetect_wifi_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutodetectWifiControllerBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so at the break it holds the first of the eight ids that
    // could not be found.
    missingId: {
      id = R.id.autodetect_btn_retry;
      MaterialButton autodetectBtnRetry = ViewBindings.findChildViewById(rootView, id);
      if (autodetectBtnRetry == null) {
        break missingId;
      }

      id = R.id.autodetect_btn_skip;
      MaterialButton autodetectBtnSkip = ViewBindings.findChildViewById(rootView, id);
      if (autodetectBtnSkip == null) {
        break missingId;
      }

      id = R.id.autodetect_btn_start;
      MaterialButton autodetectBtnStart = ViewBindings.findChildViewById(rootView, id);
      if (autodetectBtnStart == null) {
        break missingId;
      }

      id = R.id.autodetect_txt_description;
      TextView autodetectTxtDescription = ViewBindings.findChildViewById(rootView, id);
      if (autodetectTxtDescription == null) {
        break missingId;
      }

      id = R.id.autodetect_txt_error_message;
      TextView autodetectTxtErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (autodetectTxtErrorMessage == null) {
        break missingId;
      }

      id = R.id.autodetect_txt_error_title;
      TextView autodetectTxtErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (autodetectTxtErrorTitle == null) {
        break missingId;
      }

      id = R.id.autodetect_view_icon;
      ImageView autodetectViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (autodetectViewIcon == null) {
        break missingId;
      }

      // Uses the platform id android.R.id.progress, so a missing bar is reported as
      // "android:id/progress" rather than under the app's package.
      id = android.R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; a root that is not a ScrollView fails at the
      // cast.
      return new FragmentAutodetectWifiControllerBinding((ScrollView) rootView, autodetectBtnRetry,
          autodetectBtnSkip, autodetectBtnStart, autodetectTxtDescription,
          autodetectTxtErrorMessage, autodetectTxtErrorTitle, autodetectViewIcon, progress);
    }
    // Converting the id to a resource name keeps the message readable for both app ids and the
    // platform progress id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
