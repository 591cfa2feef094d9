/*
 * Binds the scheduled_events_fragment layout, which exposes no child views by ID, so the binding
 * carries only its ScrollView root.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.jaltador.android.R;

public final class ScheduledEventsFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private ScheduledEventsFragmentBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduledEventsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduledEventsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.scheduled_events_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduledEventsFragmentBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into a NullPointerException with the message rootView,
    // since this bind makes no child lookups that would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ScrollView throws ClassCastException here.
    return new ScheduledEventsFragmentBinding((ScrollView) rootView);
  }
}
