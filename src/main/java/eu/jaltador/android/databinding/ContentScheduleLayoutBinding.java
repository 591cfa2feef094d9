/*
 * Binds the schedule content layout to typed references for an add button, an empty-state text and
 * a RecyclerView under a RelativeLayout root. Both inflate overloads end in bind, which looks up
 * the three children by id and either returns a binding holding all of them or throws, so a
 * binding never holds a null view.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;

public final class ContentScheduleLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton btnAddSchedule;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView listSchedules;

  private ContentScheduleLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnAddSchedule, @NonNull TextView emptyView,
      @NonNull RecyclerView listSchedules) {
    this.rootView = rootView;
    this.btnAddSchedule = btnAddSchedule;
    this.emptyView = emptyView;
    this.listSchedules = listSchedules;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentScheduleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while attachment,
    // if wanted, happens explicitly below.
    View root = inflater.inflate(R.layout.content_schedule_layout, parent, false);
    // Passing true with a null parent fails at addView, so attaching requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentScheduleLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // The labeled block gives every failed lookup one exit: breaking out skips the constructor and
    // falls through to the error path. For example, if empty_view is absent, id still holds
    // R.id.empty_view, the message names it, and list_schedules is never searched.
    missingId: {
      id = R.id.btn_add_schedule;
      MaterialButton btnAddSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnAddSchedule == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.list_schedules;
      RecyclerView listSchedules = ViewBindings.findChildViewById(rootView, id);
      if (listSchedules == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a RelativeLayout.
      return new ContentScheduleLayoutBinding((RelativeLayout) rootView, btnAddSchedule, emptyView,
          listSchedules);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
