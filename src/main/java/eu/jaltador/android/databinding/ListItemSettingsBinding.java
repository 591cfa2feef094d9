/*
 * Wraps the list_item_settings layout, a RelativeLayout root with a label text and two content
 * texts. inflate builds the tree and passes it to bind. bind finds all three texts by ID before
 * calling the private constructor, so a returned binding never holds a null field.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textNotificationsItemContent;

  /**
   * This second content text is required just like the first. A layout must contain both IDs, or
   * bind throws before any binding is made.
   */
  @NonNull
  public final TextView textNotificationsItemContentNone;

  @NonNull
  public final TextView textNotificationsItemLabel;

  private ListItemSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textNotificationsItemContent,
      @NonNull TextView textNotificationsItemContentNone,
      @NonNull TextView textNotificationsItemLabel) {
    this.rootView = rootView;
    this.textNotificationsItemContent = textNotificationsItemContent;
    this.textNotificationsItemContentNone = textNotificationsItemContentNone;
    this.textNotificationsItemLabel = textNotificationsItemLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters to the inflater. The root is added to parent in a
    // separate step, exactly when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each ID is stored in id before its search, so when a search returns null and breaks out,
      // id names the view that could not be found. Lookups stop at the first failure.
      id = R.id.text_notifications_item_content;
      TextView textNotificationsItemContent = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationsItemContent == null) {
        break missingId;
      }

      id = R.id.text_notifications_item_content_none;
      TextView textNotificationsItemContentNone = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationsItemContentNone == null) {
        break missingId;
      }

      id = R.id.text_notifications_item_label;
      TextView textNotificationsItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationsItemLabel == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root. Any other root type throws ClassCastException
      // here, after all three texts were found.
      return new ListItemSettingsBinding((RelativeLayout) rootView, textNotificationsItemContent,
          textNotificationsItemContentNone, textNotificationsItemLabel);
    }
    // This is reached only through a break. If, say, the label is absent, the message ends with
    // the full resource name of text_notifications_item_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
