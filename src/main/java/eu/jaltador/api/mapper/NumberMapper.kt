/*
 * Parses optional numeric strings into Int, returning null rather than throwing.
 */
package eu.jaltador.api.mapper

class NumberMapper {

    fun toInt(input: String?): Int? {
        if (input.isNullOrBlank()) return null

        // Input such as " 12", "abc" or "2147483648" (past Int range) fails toInt and becomes
        // null.
        return try {
            input.toInt()
        } catch (e: NumberFormatException) {
            null
        }
    }
}
