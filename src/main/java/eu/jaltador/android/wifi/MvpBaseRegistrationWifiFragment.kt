/*
 * Base for registration wizard fragments: it finds the hosting activity as a
 * RegistrationWifiWizard, exposes that wizard's controller, and styles and fills the shared
 * progress bar. The wizard and controller lookups return null when the fragment is detached or
 * hosted elsewhere.
 */
package eu.jaltador.android.wifi

import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import eu.jaltador.android.R
import eu.jaltador.android.common.BaseMvpFragment
import eu.jaltador.android.data.RegistrationWifiWizard
import eu.jaltador.common.entity.Controller
import mobi.evraren.mvp.contracts.MvpControllerContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

abstract class MvpBaseRegistrationWifiFragment<PRESENTER : MvpControllerContract<STATE> , STATE> : BaseMvpFragment<PRESENTER , STATE>()
        where PRESENTER : MvpViewPresenterContract,
              PRESENTER : MvpModelPresenterContract
{
    protected fun getWizard(): RegistrationWifiWizard? {
        return (activity as? RegistrationWifiWizard)
    }

    protected fun getController(): Controller? {
        var controller: Controller? = null

        // Null when detached or when the activity is another type.
        if (getWizard() != null) {
            controller = getWizard()!!.controller
        }
        return controller
    }

    open fun setProgress(view: View, progress: Int) {
        // Return early when detached, since requireActivity below would throw.
        if (activity == null) {
            return
        }

        // The passed view must contain R.id.registration_progress, or findViewById yields null and
        // the assignment fails.
        val progressBar = view.findViewById<ProgressBar>(R.id.registration_progress)
        progressBar.progressDrawable =
            ContextCompat.getDrawable(requireActivity(), R.drawable.bg_progress)
        progressBar.progress = progress
    }
}
