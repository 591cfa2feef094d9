package mobi.evraren.mvp

import mobi.evraren.mvp.contracts.MvpControllerContract
import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 * Base class for Presenters.
 *
 * @param <VIEW>  View contract the Presenter drives
 * @param <MODEL> Model the Presenter uses
 * @param <STATE> Presenter state, which will be stored in Bundle on configuration change
 */
abstract class MvpPresenter<VIEW : MvpViewContract, MODEL : MvpModelContract, STATE>(
    protected val view: VIEW,
    protected val model: MODEL
) : MvpControllerContract<STATE>, MvpViewPresenterContract, MvpModelPresenterContract {

  /**
   * Empty by default, so the given state is ignored unless a subclass overrides this.
   */
  override fun subscribe(state: STATE?) {
  }

  /**
   * Default implementation unsubscribes the Model.
   */
  override fun unsubscribe() {
    model.unsubscribe()
  }

  /**
   * A null state puts nothing into the Bundle. Presenters that keep state must override this too.
   */
  override fun getState(): STATE? = null

  /**
   * Default implementation finishes the View.
   */
  open fun onBackPressed() {
    view.finish()
  }
}
