/*
 * Holds the entities payload of BasicJaltaDorResponse as an untyped list.
 */
package eu.jaltador.api

data class Entities(
        val list: List<Any>
)
