/*
 * Pairs the opt-in dialog's shown state with the user's opt-in choice.
 */
package eu.jaltador.android.main

data class ElectricityPriceOptInDecision(val dialogShown: Boolean, val optIn: Boolean)
