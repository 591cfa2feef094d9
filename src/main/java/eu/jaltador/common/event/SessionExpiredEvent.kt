package eu.jaltador.common.event

/**
 * This is a event which is triggered when the user session expires.
 */
class SessionExpiredEvent : Event()
