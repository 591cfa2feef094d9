/*
 * Binds the scheduled_events_activity_layout layout: inflate builds the tree, and bind checks that
 * the frame with ID scheduled_events_fragment_container exists before constructing the binding,
 * whose root is a ConstraintLayout.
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

public final class ScheduledEventsActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up among the root's descendants by bind; it is never null in a constructed binding.
   */
  @NonNull
  public final FrameLayout scheduledEventsFragmentContainer;

  private ScheduledEventsActivityLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout scheduledEventsFragmentContainer) {
    this.rootView = rootView;
    this.scheduledEventsFragmentContainer = scheduledEventsFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledEventsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledEventsActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout parameters here; attaching is left to the
    // check below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.scheduled_events_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledEventsActivityLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID below.
    int id;
    // With a single required view, id always names scheduled_events_fragment_container when the
    // block is left by break, and the exception message below reports that name.
    missingId: {
      id = R.id.scheduled_events_fragment_container;
      FrameLayout scheduledEventsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduledEventsFragmentContainer == null) {
        break missingId;
      }

      return new ScheduledEventsActivityLayoutBinding((ConstraintLayout) rootView,
          scheduledEventsFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
