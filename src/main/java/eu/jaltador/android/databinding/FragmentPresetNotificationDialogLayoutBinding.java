/*
 * Binds the fragment_preset_notification_dialog_layout: a MaterialButton, a CheckBox and a
 * TextView under a LinearLayout root. inflate builds the layout and passes its root to bind. bind
 * resolves the three children by id and returns them as final fields, or throws a
 * NullPointerException naming the first one it cannot find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class FragmentPresetNotificationDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonGotIt;

  @NonNull
  public final CheckBox checkboxDontShowAgain;

  @NonNull
  public final TextView tvPresetNotificationMessage;

  private FragmentPresetNotificationDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonGotIt, @NonNull CheckBox checkboxDontShowAgain,
      @NonNull TextView tvPresetNotificationMessage) {
    this.rootView = rootView;
    this.buttonGotIt = buttonGotIt;
    this.checkboxDontShowAgain = checkboxDontShowAgain;
    this.tvPresetNotificationMessage = tvPresetNotificationMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPresetNotificationDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's own layout params are not built
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPresetNotificationDialogLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.fragment_preset_notification_dialog_layout, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPresetNotificationDialogLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The ids are checked in the order button, checkbox, message. For example, with only the
    // checkbox missing, the button lookup passes, id becomes R.id.checkbox_dont_show_again, and
    // the break skips the message lookup. The exception therefore names the checkbox, even if the
    // message view were missing too.
    missingId: {
      id = R.id.button_got_it;
      MaterialButton buttonGotIt = ViewBindings.findChildViewById(rootView, id);
      if (buttonGotIt == null) {
        break missingId;
      }

      id = R.id.checkbox_dont_show_again;
      CheckBox checkboxDontShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDontShowAgain == null) {
        break missingId;
      }

      id = R.id.tv_preset_notification_message;
      TextView tvPresetNotificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetNotificationMessage == null) {
        break missingId;
      }

      // Reached only after all three lookups returned non-null views; the cast needs a
      // LinearLayout root.
      return new FragmentPresetNotificationDialogLayoutBinding((LinearLayout) rootView, buttonGotIt,
          checkboxDontShowAgain, tvPresetNotificationMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
