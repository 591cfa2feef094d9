package eu.jaltador.common.event

/**
 * Base class for application wide events
 */
open class Event
