/*
 * Holds a DatabaseWrapper reference but declares no methods that use it.
 */
package eu.jaltador.usecase.preset

import eu.jaltador.db.DatabaseWrapper

class SavePresetUsecase (
    private val databaseWrapper: DatabaseWrapper
){

}
