/*
 * Holds typed references to the views of the pairing-sync layout. The inflate methods build the
 * layout and hand its root to bind. bind looks up the card background, progress bar and label by
 * id and throws as soon as one is absent. Callers use getRoot for the whole screen and the public
 * fields to reach the three children.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

public final class ActivityPairingSyncBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View pairingSyncCardBg;

  public final ProgressBar pairingSyncProgress;

  public final TextView pairingSyncTxtLabel;

  private ActivityPairingSyncBinding(ConstraintLayout rootView,
      View pairingSyncCardBg, ProgressBar pairingSyncProgress,
      TextView pairingSyncTxtLabel) {
    this.rootView = rootView;
    this.pairingSyncCardBg = pairingSyncCardBg;
    this.pairingSyncProgress = pairingSyncProgress;
    this.pairingSyncTxtLabel = pairingSyncTxtLabel;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityPairingSyncBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPairingSyncBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root rather than the
    // parent, which bind needs. Attaching is then done by hand. When attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.activity_pairing_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPairingSyncBinding bind(View rootView) {
    int id;
    // id is reassigned before every lookup, so after a break it still names the view that was not
    // found. The search stops at the first missing one.
    missingId: {
      id = R.id.pairing_sync_card_bg;
      View pairingSyncCardBg = ViewBindings.findChildViewById(rootView, id);
      if (pairingSyncCardBg == null) {
        break missingId;
      }

      id = R.id.pairing_sync_progress;
      ProgressBar pairingSyncProgress = ViewBindings.findChildViewById(rootView, id);
      if (pairingSyncProgress == null) {
        break missingId;
      }

      id = R.id.pairing_sync_txt_label;
      TextView pairingSyncTxtLabel = ViewBindings.findChildViewById(rootView, id);
      if (pairingSyncTxtLabel == null) {
        break missingId;
      }

      // rootView must be the layout's ConstraintLayout root, or this cast throws
      // ClassCastException.
      return new ActivityPairingSyncBinding((ConstraintLayout) rootView, pairingSyncCardBg,
          pairingSyncProgress, pairingSyncTxtLabel);
    }
    // Turns the numeric id into its resource name so the error names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
