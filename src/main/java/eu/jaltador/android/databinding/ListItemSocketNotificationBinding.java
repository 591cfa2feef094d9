/*
 * Wraps the list_item_socket_notification layout, a RelativeLayout root with one image button and
 * one label text. inflate builds the tree and passes it to bind. bind finds both children by ID
 * before calling the private constructor, so neither public field of a returned binding is null.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ListItemSocketNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is typed as AppCompatImageButton. It offers only that class's API, and bind
   * requires the view with this ID to be an AppCompatImageButton.
   */
  @NonNull
  public final AppCompatImageButton switchSocketAlarm;

  @NonNull
  public final TextView textNotificationItemLabel;

  private ListItemSocketNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton switchSocketAlarm,
      @NonNull TextView textNotificationItemLabel) {
    this.rootView = rootView;
    this.switchSocketAlarm = switchSocketAlarm;
    this.textNotificationItemLabel = textNotificationItemLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSocketNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSocketNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters to the inflater. The root is added to parent in a
    // separate step, exactly when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_socket_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSocketNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each ID is written to id before its search, so the first null result leaves id naming the
      // absent view when the block is left.
      id = R.id.switch_socket_alarm;
      AppCompatImageButton switchSocketAlarm = ViewBindings.findChildViewById(rootView, id);
      if (switchSocketAlarm == null) {
        break missingId;
      }

      id = R.id.text_notification_item_label;
      TextView textNotificationItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (textNotificationItemLabel == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type throws ClassCastException
      // after both lookups succeed.
      return new ListItemSocketNotificationBinding((RelativeLayout) rootView, switchSocketAlarm,
          textNotificationItemLabel);
    }
    // For example, if the label is absent, id still holds R.id.text_notification_item_label, and
    // the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
