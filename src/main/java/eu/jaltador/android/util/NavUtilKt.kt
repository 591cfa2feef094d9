package eu.jaltador.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import eu.jaltador.android.activity.LauncherActivity
import eu.jaltador.android.login.LoginActivity
import eu.jaltador.android.pairing.sync.PairingSyncActivity
import eu.jaltador.android.registration.initial.InitialRegistrationActivity

/**
 * Distinct codes let onAccountResult tell which screen returned.
 */
const val REQUEST_CODE_CREATE_ACCOUNT = 7001
const val REQUEST_CODE_LOG_IN = 7002

fun restartApplication(context: Context) {
    // Clears the current task and starts the launcher as its new root.
    context.startActivity(Intent.makeRestartActivityTask(
            Intent(context, LauncherActivity::class.java).component))
}

fun Activity.startCreateAccount() =
        startActivityForResult(InitialRegistrationActivity.getIntent(this), REQUEST_CODE_CREATE_ACCOUNT)

fun Activity.startLogIn() = startActivityForResult(LoginActivity.getIntent(this), REQUEST_CODE_LOG_IN)

/**
 * Follows the results of [startCreateAccount] and [startLogIn]: "sign up" on the log-in screen opens the
 * registration, and a new session goes on to the pairing sync, which opens the main screen.
 */
fun Activity.onAccountResult(requestCode: Int, resultCode: Int) {
    // Any other pair, such as a cancelled log-in, does nothing.
    if (requestCode == REQUEST_CODE_LOG_IN && resultCode == LoginActivity.RESULT_SIGN_UP) {
        startCreateAccount()
    } else if (requestCode == REQUEST_CODE_LOG_IN && resultCode == LoginActivity.RESULT_USER_LOGGED_IN
            || requestCode == REQUEST_CODE_CREATE_ACCOUNT && resultCode == Activity.RESULT_OK) {
        openPairingSync()
    }
}

/**
 * Opens the pairing sync, passing on the data of the notification this screen was opened with.
 */
fun Activity.openPairingSync() {
    val syncIntent = PairingSyncActivity.getIntent(this)
    // Copied before starting, so the sync screen gets the notification data.
    Util.copyNotificationMessageData(this, intent, syncIntent)
    startActivity(syncIntent)
}
