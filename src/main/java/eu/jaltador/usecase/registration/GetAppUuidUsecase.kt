/*
 * Returns the app UUID supplied by the common helper for the held Context.
 */
package eu.jaltador.usecase.registration

import android.content.Context
import eu.jaltador.common.util.CommonSharedPrefsHelper

class GetAppUuidUsecase(private val context: Context) {

    fun execute(): String {
        return CommonSharedPrefsHelper.getAppUuid(context)
    }
}
