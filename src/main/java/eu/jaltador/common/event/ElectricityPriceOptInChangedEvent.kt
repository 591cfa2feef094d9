/*
 * Application event marking a change to the electricity price opt-in.
 */
package eu.jaltador.common.event

class ElectricityPriceOptInChangedEvent : Event()
