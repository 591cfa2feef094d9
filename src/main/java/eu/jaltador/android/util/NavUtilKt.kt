package eu.jaltador.android.util

import android.content.Context
import android.content.Intent

import eu.jaltador.android.activity.LauncherActivity

fun restartApplication(context: Context) {
    context.startActivity(Intent.makeRestartActivityTask(
            Intent(context, LauncherActivity::class.java).component))
}
