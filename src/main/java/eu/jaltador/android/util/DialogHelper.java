/*
 * Shows and dismisses DialogFragments by tag. When the target fragment is nested, the parent's
 * child FragmentManager is used, otherwise the activity's. Failed attempts are retried on the main
 * thread every 800 ms, three times by default. Showing removes any fragment under the same tag in
 * the same transaction. Dismissing retries both when the tag is not found and when the manager
 * throws IllegalStateException, as a commit after state is saved does. The isShowing overload with
 * a target fragment picks its manager the same way.
 */
package eu.jaltador.android.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.jaltador.android.R;
import eu.jaltador.android.fragment.ProgressDialogFragment;

import timber.log.Timber;

public class DialogHelper {


    /**
     * Three retries means up to four attempts in all.
     */
    public static void showDialogFragment(FragmentActivity activity, DialogFragment dialog, String tag, Fragment targetFragment, int requestCode) {
        showDialogFragment(activity, dialog, tag, targetFragment, requestCode, 3);
    }

    public static void showDialogFragment(final FragmentActivity activity, final DialogFragment dialog, final String tag, final Fragment targetFragment, final int requestCode, final int retryCount) {
        // A null activity or dialog, or an empty tag, is only logged and nothing is shown.
        if (activity != null && dialog != null && !TextUtils.isEmpty(tag)) {
            // A finishing activity ends the attempt without scheduling a retry.
            if (activity.isFinishing()) {
                Timber.w("showDialogFragment: activity.isFinishing()");
                return;
            }
            try {
                FragmentManager fragmentManager;
                // A dialog shown through a parent's child manager can be found there only, so
                // dismissing or testing it must pass the same target fragment.
                if (targetFragment != null && targetFragment.getParentFragment() != null) {
                    fragmentManager = targetFragment.getParentFragment().getChildFragmentManager();
                } else {
                    fragmentManager = activity.getSupportFragmentManager();
                }
                dialog.setTargetFragment(targetFragment, requestCode);
                FragmentTransaction baseActionFragmentTransaction = fragmentManager.beginTransaction();
                // Removing the old fragment in the same transaction that shows the new one leaves
                // at most one fragment per tag.
                Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
                if (oldFragment != null) {
                    baseActionFragmentTransaction.remove(oldFragment);
                }
                dialog.show(baseActionFragmentTransaction, tag);
            } catch (IllegalStateException e) {
                Timber.e(e, "showDialogFragment:");
                // The same dialog instance is retried, and retryCount drops by one each time, so 3
                // gives attempts at 0, 800, 1600 and 2400 ms.
                if (retryCount > 0) {
                    Timber.d("showDialogFragment: will retry");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialogFragment(activity, dialog, tag, targetFragment, requestCode, retryCount - 1);
                        }
                    }, 800);
                }
            }
        } else {
            Timber.e("showDialogFragment: activity == null || dialog == null || TextUtils.isEmpty(tag)");
        }
    }

    public static void dismissDialogFragment(final FragmentActivity activity, final String tag) {
        dismissDialogFragment(activity, tag, 3);
    }

    /**
     * Give the same target fragment as at show time so that the same manager is searched.
     */
    public static void dismissDialogFragment(final FragmentActivity activity, Fragment dialogTargetFragment, final String tag) {
        if (dialogTargetFragment != null && dialogTargetFragment.getParentFragment() != null) {
            dismissDialogFragment(dialogTargetFragment.getParentFragment().getChildFragmentManager(), tag, 3);
        } else if (activity != null) {
            dismissDialogFragment(activity.getSupportFragmentManager(), tag, 3);
        }
    }

    public static void dismissDialogFragment(final FragmentActivity activity, final String tag, final int retryCount) {
        if (activity == null) {
            return;
        }
        dismissDialogFragment(activity.getSupportFragmentManager(), tag, retryCount);
    }

    /**
     * A missing tag is retried too, since a fragment added by a commit may not be findable until
     * the pending transaction runs.
     */
    public static void dismissDialogFragment(final FragmentManager fragmentManager, final String tag, final int retryCount) {
        if (fragmentManager == null) {
            return;
        }
        try {
            DialogFragment fragmentFound = (DialogFragment) fragmentManager.findFragmentByTag(tag);
            if (fragmentFound != null) {
                fragmentFound.dismiss();
                Timber.d("dismissDialogFragment: dismissed");
            } else if (retryCount > 0) {
                Timber.d("dismissDialogFragment: will retry");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogFragment(fragmentManager, tag, retryCount - 1);
                    }
                }, 800);
            }
        } catch (IllegalStateException e) {
            Timber.e(e, "dismissDialogFragment:");
            if (retryCount > 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogFragment(fragmentManager, tag, retryCount - 1);
                    }
                }, 800);
            }
        }
    }

    /**
     * Searches only the activity's manager, not a child manager.
     */
    protected static void removePreviousFragmentIfAny(FragmentActivity activity, FragmentTransaction baseActionFragmentTransaction, String tag) {
        if (activity != null && baseActionFragmentTransaction != null && !TextUtils.isEmpty(tag)) {
            Fragment oldFragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (oldFragment != null) {
                baseActionFragmentTransaction.remove(oldFragment);
            }
        }
    }

    /**
     * True for any fragment under the tag in the activity's manager, whether or not it is a
     * dialog.
     */
    public static boolean isShowing(FragmentActivity activity, String tag) {
        return activity != null && activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    public static boolean isShowing(FragmentActivity activity, Fragment dialogTargetFragment, String tag) {
        if (activity == null) {
            return false;
        }
        FragmentManager fragmentManager;
        if (dialogTargetFragment != null && dialogTargetFragment.getParentFragment() != null) {
            fragmentManager = dialogTargetFragment.getParentFragment().getChildFragmentManager();
        } else {
            fragmentManager = activity.getSupportFragmentManager();
        }
        return fragmentManager.findFragmentByTag(tag) != null;
    }

    /**
     * The progress dialog is titled with the app name and shown with the default three retries.
     * Any exception while building or showing it is logged and not rethrown.
     */
    public static void showProgressDialogFragment(FragmentActivity activity, String message, boolean cancelable, String tag, Fragment targetFragment, int requestCode) {

        if (activity == null) return;
        if (activity.isFinishing()) return;

        try {
            showDialogFragment(activity,
                    ProgressDialogFragment.newInstance(activity.getString(R.string.app_name), message, cancelable, false),
                    tag,
                    targetFragment,
                    requestCode);
        } catch (Exception e) {
            Timber.e(e, "showProgressDialogFragment:");
        }

    }
}
