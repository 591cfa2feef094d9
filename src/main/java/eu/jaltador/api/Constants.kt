/*
 * Shared string constants: header names, the bearer scheme word for Authorization, and a pairing
 * type code.
 */
package eu.jaltador.api

// Header values
const val HEADER_EXPANSION_HWID = "X-Expansion-Hwid"
const val HEADER_PAIRING_ID = "X-Pairing-Id"
const val HEADER_AUTHORIZATION = "Authorization"
const val HEADER_AUTHORIZATION_BEARER = "Bearer"

// Pairing types
const val TYPE_JALTADOR_WIFI = "apw"
