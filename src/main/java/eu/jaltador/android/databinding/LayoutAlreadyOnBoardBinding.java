/*
 * Gives typed access to the already-on-board section: a ConstraintLayout root holding a
 * LinearLayout container and three TextViews. inflate builds layout_already_on_board, optionally
 * attaches it to a parent and passes its root to bind. bind looks up the four children by id in a
 * fixed order and either returns the holder or throws, so every public field is non-null once a
 * holder exists.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class LayoutAlreadyOnBoardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout containerOnBoard;

  @NonNull
  public final TextView textLogin;

  @NonNull
  public final TextView textOnBoard;

  @NonNull
  public final TextView tvForgotPassword;

  private LayoutAlreadyOnBoardBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerOnBoard, @NonNull TextView textLogin,
      @NonNull TextView textOnBoard, @NonNull TextView tvForgotPassword) {
    this.rootView = rootView;
    this.containerOnBoard = containerOnBoard;
    this.textLogin = textLogin;
    this.textOnBoard = textOnBoard;
    this.tvForgotPassword = tvForgotPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlreadyOnBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlreadyOnBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root and not parent; parent
    // only supplies layout params, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.layout_already_on_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlreadyOnBoardBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Lookups run container, login, on-board text, then forgot-password, and the first one that
    // returns null breaks out with id naming it. For example, a layout lacking only the
    // forgot-password text fails on R.id.tv_forgot_password.
    missingId: {
      id = R.id.container_on_board;
      LinearLayout containerOnBoard = ViewBindings.findChildViewById(rootView, id);
      if (containerOnBoard == null) {
        break missingId;
      }

      id = R.id.text_login;
      TextView textLogin = ViewBindings.findChildViewById(rootView, id);
      if (textLogin == null) {
        break missingId;
      }

      id = R.id.text_on_board;
      TextView textOnBoard = ViewBindings.findChildViewById(rootView, id);
      if (textOnBoard == null) {
        break missingId;
      }

      id = R.id.tv_forgot_password;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails here with a
      // ClassCastException, even when all four children were found.
      return new LayoutAlreadyOnBoardBinding((ConstraintLayout) rootView, containerOnBoard,
          textLogin, textOnBoard, tvForgotPassword);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
