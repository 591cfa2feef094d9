/*
 * Gives typed access to the invite-user layout under a ScrollView root: an email field with its
 * input layout, a send button, a list view, an empty-list label and an included toolbar. inflate
 * creates the tree from R.layout.fragment_invite_user. bind resolves each child by id in turn,
 * returning a holder of final references or throwing for the first one it cannot find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;

public final class FragmentInviteUserBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnSend;

  @NonNull
  public final TextInputEditText etInviteUserEmail;

  /**
   * Holds the toolbar's own binding, created by UserRegistrationToolbarBinding.bind on the view
   * with id inviteToolbar.
   */
  @NonNull
  public final UserRegistrationToolbarBinding inviteToolbar;

  /**
   * bind sets no adapter or layout manager on this list; it only stores the reference.
   */
  @NonNull
  public final RecyclerView rvInviteUserControllers;

  @NonNull
  public final TextInputLayout tilInviteUserEmail;

  @NonNull
  public final TextView tvInviteUsersEmptyList;

  private FragmentInviteUserBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnSend,
      @NonNull TextInputEditText etInviteUserEmail,
      @NonNull UserRegistrationToolbarBinding inviteToolbar,
      @NonNull RecyclerView rvInviteUserControllers,
      @NonNull TextInputLayout tilInviteUserEmail,
      @NonNull TextView tvInviteUsersEmptyList) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etInviteUserEmail = etInviteUserEmail;
    this.inviteToolbar = inviteToolbar;
    this.rvInviteUserControllers = rvInviteUserControllers;
    this.tilInviteUserEmail = tilInviteUserEmail;
    this.tvInviteUsersEmptyList = tvInviteUsersEmptyList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInviteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This never attaches during inflation; the parent, when given, only supplies layout params.
    // attachToParent true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_invite_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInviteUserBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A failed lookup jumps past the return to the throw below, with id left at the view that was
    // not found.
    missingId: {
      id = R.id.btn_send;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_invite_user_email;
      TextInputEditText etInviteUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (etInviteUserEmail == null) {
        break missingId;
      }

      id = R.id.inviteToolbar;
      // Looked up as a plain View and then wrapped, so the included toolbar's own bind can still
      // throw after this check passes.
      View inviteToolbar = ViewBindings.findChildViewById(rootView, id);
      if (inviteToolbar == null) {
        break missingId;
      }
      UserRegistrationToolbarBinding binding_inviteToolbar = UserRegistrationToolbarBinding.bind(inviteToolbar);

      id = R.id.rv_invite_user_controllers;
      RecyclerView rvInviteUserControllers = ViewBindings.findChildViewById(rootView, id);
      if (rvInviteUserControllers == null) {
        break missingId;
      }

      id = R.id.til_invite_user_email;
      TextInputLayout tilInviteUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (tilInviteUserEmail == null) {
        break missingId;
      }

      id = R.id.tv_invite_users_empty_list;
      TextView tvInviteUsersEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteUsersEmptyList == null) {
        break missingId;
      }

      // The ScrollView cast matches the rootView field; binding a view tree with any other root
      // type throws ClassCastException.
      return new FragmentInviteUserBinding((ScrollView) rootView, btnSend, etInviteUserEmail,
          binding_inviteToolbar, rvInviteUserControllers, tilInviteUserEmail,
          tvInviteUsersEmptyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
