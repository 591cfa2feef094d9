/*
 * Tells the delete-account prompt whether a logged-in email exists.
 */
package eu.jaltador.android.main

sealed class UserEmailValue {
    class LoggedInUserEmail(val email: String) : UserEmailValue()
    object None : UserEmailValue()
}
