/*
 * Wires an Activity into the MVP library. onCreate takes over the retained map from the previous
 * instance, creates the presenter through the subclass's createPresenter, wraps it in an
 * MvpController that keeps its state in the saved Bundle, restores that state and subscribes the
 * presenter. onSaveInstanceState writes the controller state, and onDestroy unsubscribes and
 * destroys the controller. Fragments share objects through setRetainObject and getRetainObject,
 * and the same map object is handed to the next instance on a configuration change.
 */
package eu.jaltador.android.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import eu.jaltador.android.util.platform.SessionMonitor
import eu.jaltador.common.event.SessionExpiredEvent

import mobi.evraren.mvp.MvpController
import mobi.evraren.mvp.MvpStateBundler
import mobi.evraren.mvp.contracts.MvpControllerContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

import org.greenrobot.eventbus.Subscribe

/**
 * Base Activity of the MVP screens, the Activity counterpart of [mobi.evraren.mvp.MvpDialogFragment]:
 * the Presenter is subscribed in `onCreate()` and unsubscribed in `onDestroy()`.
 * It also keeps objects of its fragments across configuration changes, and handles the session expiry
 * for the screens that register on EventBus.
 */
abstract class BaseMvpActivity<PRESENTER, STATE> :
    AppCompatActivity(),
    MvpViewContract
        where PRESENTER : MvpControllerContract<STATE>,
              PRESENTER : MvpViewPresenterContract,
              PRESENTER : MvpModelPresenterContract {

    // Set in onCreate. onSaveInstanceState and onDestroy use it, so they assume onCreate has run;
    // otherwise the lateinit access throws.
    private lateinit var controller: MvpController<PRESENTER, STATE>

    protected lateinit var presenter: PRESENTER

    private var retainObjects = HashMap<String, Any?>()

    protected abstract fun createPresenter(): PRESENTER

    override fun onCreate(savedInstanceState: Bundle?) {
        // The retained map is taken before super.onCreate, so fragments recreated inside
        // super.onCreate already find their objects.
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        (lastCustomNonConfigurationInstance as? HashMap<String, Any?>)?.let { retainObjects = it }
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        // The state key is the concrete class name plus ".STATE". For example, a subclass
        // com.x.FooActivity saves under "com.x.FooActivity.STATE", so two screens never share a
        // key.
        controller = MvpController(presenter, MvpStateBundler(javaClass.name + ".STATE"), null)
        // Saved state is restored before subscribe, so the presenter is subscribed with the
        // restored state.
        savedInstanceState?.apply { controller.restoreState(this) }
        controller.subscribe()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        controller.saveState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.unsubscribe()
        controller.destroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onRetainCustomNonConfigurationInstance(): Any = retainObjects

    fun setRetainObject(key: String, value: Any?) {
        retainObjects[key] = value
    }

    fun getRetainObject(key: String): Any? = retainObjects[key]

    @Subscribe
    fun onSessionExpired(event: SessionExpiredEvent) {
        SessionMonitor.expire()
    }
}
