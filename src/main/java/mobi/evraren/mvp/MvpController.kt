package mobi.evraren.mvp

import android.os.Bundle

import mobi.evraren.mvp.contracts.MvpControllerContract

/**
 * Connects a View lifecycle with its Presenter: passes the state to [MvpControllerContract.subscribe],
 * keeps it while the Presenter is unsubscribed and saves / restores it with a Bundle.
 *
 * @param <PRESENTER> Presenter type
 * @param <STATE>     Presenter state, which will be stored in Bundle on configuration change
 */
class MvpController<PRESENTER : MvpControllerContract<STATE>, STATE>(
    private val presenter: PRESENTER,
    private val bundler: MvpStateBundler<STATE>,
    private var state: STATE?
) {

  private var subscribed = false

  fun restoreState(bundle: Bundle) {
    state = bundler.get(bundle)
  }

  fun saveState(bundle: Bundle) {
    // While subscribed, the Presenter holds the live state. Otherwise the copy taken at
    // unsubscribe is saved.
    bundler.put(bundle, if (subscribed) presenter.getState() else state)
  }

  fun subscribe() {
    presenter.subscribe(state)
    subscribed = true
  }

  fun unsubscribe() {
    // State is read before unsubscribe, while the Presenter still holds it.
    state = presenter.getState()
    presenter.unsubscribe()
    subscribed = false
  }

  /**
   * After this, a later subscribe receives null instead of the kept state.
   */
  fun destroy() {
    state = null
  }
}
