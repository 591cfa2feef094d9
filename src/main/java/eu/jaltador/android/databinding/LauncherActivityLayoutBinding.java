/*
 * Gives typed access to the launcher screen's views: a DotsTextView and a TextView under a
 * LinearLayout root. inflate builds launcher_activity_layout, optionally adds it to a parent and
 * hands its root to bind. bind finds both children by id and either returns the holder or throws,
 * naming the first id it could not find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

import pl.tajchert.waitingdots.DotsTextView;

public final class LauncherActivityLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DotsTextView dots;

  @NonNull
  public final TextView textLaunching;

  private LauncherActivityLayoutBinding(@NonNull LinearLayout rootView, @NonNull DotsTextView dots,
      @NonNull TextView textLaunching) {
    this.rootView = rootView;
    this.dots = dots;
    this.textLaunching = textLaunching;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LauncherActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LauncherActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; the view is added to it below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.launcher_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LauncherActivityLayoutBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // dots is checked before textLaunching, so if both are absent the error names dots. On success
    // the cast requires a LinearLayout root, and any other root type fails with a
    // ClassCastException.
    missingId: {
      id = R.id.dots;
      DotsTextView dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      id = R.id.text_launching;
      TextView textLaunching = ViewBindings.findChildViewById(rootView, id);
      if (textLaunching == null) {
        break missingId;
      }

      return new LauncherActivityLayoutBinding((LinearLayout) rootView, dots, textLaunching);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
