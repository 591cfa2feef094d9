/*
 * Bundles a GetSmsPumpListResponse together with a list of SMSPump items.
 */
package eu.jaltador.common.entity

import eu.jaltador.common.api.response.GetSmsPumpListResponse
import eu.jaltador.common.entity.sms.SMSPump

data class SmsPumpResponse(
    val response: GetSmsPumpListResponse,
    val smsPumps: List<SMSPump>
)
