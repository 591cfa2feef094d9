package eu.jaltador.api

/**
 * Same shape as Entities: a raw list that Gson leaves untyped.
 */
data class Misc(
        val list: List<Any>
)
