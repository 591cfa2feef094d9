/*
 * Binds the single_choice_header layout, whose root is itself a TextView; the binding exposes that
 * same view twice, through getRoot and as textDescriptionSingleChoice.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import eu.jaltador.android.R;

public final class SingleChoiceHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Refers to the same object as rootView, so text set here shows in the root.
   */
  @NonNull
  public final TextView textDescriptionSingleChoice;

  private SingleChoiceHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView textDescriptionSingleChoice) {
    this.rootView = rootView;
    this.textDescriptionSingleChoice = textDescriptionSingleChoice;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleChoiceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SingleChoiceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.single_choice_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleChoiceHeaderBinding bind(@NonNull View rootView) {
    // Throws NullPointerException with the message rootView, since no lookup runs that would fail
    // on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ID lookup is made: the root is cast directly, which fails with ClassCastException if it
    // is not a TextView.
    TextView textView = (TextView) rootView;

    return new SingleChoiceHeaderBinding((TextView) rootView, textView);
  }
}
