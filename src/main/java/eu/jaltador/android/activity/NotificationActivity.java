package eu.jaltador.android.activity;

import android.content.Intent;
import android.os.Bundle;

import eu.jaltador.android.R;
import eu.jaltador.android.data.Message;
import eu.jaltador.android.fragment.MessageDialogFragment;
import eu.jaltador.android.notification.MessageRedirectHelper;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.Util;

import timber.log.Timber;

/**
 * Opened from a notification of {@link eu.jaltador.android.service.LocalNotificationManager}. A message with a
 * redirect opens its screen; otherwise the message is shown in a dialog over the app. When the app is not running,
 * the app is started first and its main screen brings the message back here (see
 * {@link Util#showNotificationMessageIfNeeded}).
 */
public class NotificationActivity extends BaseActivity implements MessageDialogFragment.MessageDialogFragmentListener {

    public static final String EXTRA_NOTIFICATION_DATA = "eu.jaltador.android.EXTRA_NOTIFICATION_DATA";

    private static final String TAG_MESSAGE_DIALOG = "eu.jaltador.android.TAG_NOTIFICATION_MESSAGE_DIALOG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the message there is nothing to show, so the activity closes without any UI.
        Message message = (Message) getIntent().getSerializableExtra(EXTRA_NOTIFICATION_DATA);
        if (message == null) {
            Timber.e("Notification data missing, see EXTRA_NOTIFICATION_DATA!");
            finish();
            return;
        }
        Timber.d("onCreate: %s", message);

        // A redirect takes precedence over the dialog, and this activity does not stay open.
        if (message.getRedirect() != null) {
            startActivity(new MessageRedirectHelper(this).createIntentFromRedirect(message.getRedirect()));
            finish();
            return;
        }

        // As the task root, the app is not running. The launcher is started with the message data,
        // and the main screen sends the message back marked as forwarded. The forward check stops
        // that intent from looping to the launcher again.
        if (!Util.isNotificationForward(getIntent()) && isTaskRoot()) {
            Intent launcherIntent = new Intent(this, LauncherActivity.class);
            Util.copyNotificationMessageData(this, getIntent(), launcherIntent);
            startActivity(launcherIntent);
            finish();
            return;
        }

        // Only on first creation; after recreation the fragment manager restores the dialog.
        if (savedInstanceState == null) {
            MessageDialogFragment dialog = MessageDialogFragment.newInstance(message.getTitle(),
                    message.getFullMessage(this), getString(R.string.btn_ok));
            DialogHelper.showDialogFragment(this, dialog, TAG_MESSAGE_DIALOG, null, 0);
        }
    }

    /**
     * Both the button and a cancel close the activity, so no empty screen is left behind the
     * dialog.
     */
    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int which, Bundle extras) {
        finish();
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode) {
        finish();
    }
}
