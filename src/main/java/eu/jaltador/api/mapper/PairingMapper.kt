/*
 * Builds Pairing entities from a PairingResponse, finding one by hardware id, finding one by
 * pairing id, or mapping the whole list. The single lookups start from empty strings and overwrite
 * them on a match, so when nothing matches they still return a Pairing with blank fields.
 */
package eu.jaltador.api.mapper

import eu.jaltador.api.pairing.response.PairingResponse
import eu.jaltador.common.entity.Pairing

class PairingMapper {
    fun toEntity(item: PairingResponse, hwId: String): Pairing? {

        var cid = ""
        var id = ""
        var type = ""
        var name = ""

        // Throws NullPointerException if entities, pairings or list is null; the loop never stops
        // early, so with duplicate hwid values the last match wins.
        item.entities?.pairings?.list!!.forEach {
            if (it.hwid == hwId) {
                cid = it.cid
                id = it.id
                type = it.type
                name = it.name
            }
        }

        return Pairing(
            cid = cid,
            hwID = hwId,
            pairingId = id,
            type = type,
            name = name
        )
    }

    fun toEntityByPairingId (item: PairingResponse, pairingId: String): Pairing? {
        var cid = ""
        var hwId = ""
        var type = ""
        var name = ""
        // Same null handling as toEntity, but break keeps the first pairing whose id matches.
        for (pairing in item.entities?.pairings?.list!!) {
            if(pairing.id == pairingId){
                cid = pairing.cid
                hwId = pairing.hwid
                type = pairing.type
                name = pairing.name

                break
            }
        }
        return Pairing(
            cid = cid,
            hwID = hwId,
            pairingId = pairingId,
            type = type,
            name = name
        )

    }

    fun toListEntity(item: PairingResponse): List<Pairing>? {
        val list = mutableListOf<Pairing>()
        // A null anywhere along the chain skips the loop, so the result is an empty list and never
        // null.
        item.entities?.pairings?.list?.forEach {
            list.add(
                Pairing(
                cid = it.cid,
                hwID = it.hwid,
                pairingId = it.id,
                type = it.type,
                name = it.name
            )
            )
        }
        return list
    }
}
