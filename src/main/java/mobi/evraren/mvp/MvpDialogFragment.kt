package mobi.evraren.mvp

import android.os.Bundle
import android.view.View

import androidx.fragment.app.DialogFragment

import mobi.evraren.mvp.contracts.MvpControllerContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

/**
 * Base class for Fragments that follows the MVP pattern.
 * <p>
 * <pre class="prettyprint">
 * {@code
 *
 *
 * class SampleFragment extends MvpDialogFragment<
 *      MvpPresenter<SampleView, SamplePresenter.SampleState>,
 *      SamplePresenter.SampleState> {
 *
 *      ...
 * }
 * </pre>
 * <p>
 *
 * @param <PRESENTER> Presenter type, which will be used in Fragment
 * @param <STATE>     Presenter state, which will be stored in Bundle on configuration change
 *
 */
abstract class MvpDialogFragment<PRESENTER, STATE> :
    DialogFragment(),
    MvpViewContract
        where PRESENTER : MvpControllerContract<STATE>,
              PRESENTER : MvpViewPresenterContract,
              PRESENTER : MvpModelPresenterContract
{

  // Set in onCreate; touching it from an earlier callback throws.
  private lateinit var controller: MvpController<PRESENTER, STATE>

  /**
   * Presenter type, defined by `PRESENTER` type param.
   */
  protected lateinit var presenter: PRESENTER

  /**
   * Create new instance of `PRESENTER`.
   *
   * @return new Presenter instance.
   */
  protected abstract fun createPresenter(): PRESENTER

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    presenter = createPresenter()
    // Initial state applies only on a fresh start; after recreation the saved Bundle supplies
    // state.
    val initialState = if (savedInstanceState == null) createInitialState() else null
    controller = MvpController(presenter, MvpStateBundler(createStateKey()), initialState)
    // Restore must follow controller construction and precede subscribe, so the presenter sees
    // saved state.
    savedInstanceState?.apply{controller.restoreState(this)}
    // Each subscribe point pairs with one unsubscribe: CREATED with onDestroy, VIEW_CREATED with
    // onDestroyView, STARTED with onStop.
    if (SubscribeLifecycleState.CREATED == getSubscribeLifecycleState()) controller.subscribe()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    if (SubscribeLifecycleState.VIEW_CREATED == getSubscribeLifecycleState()) controller.subscribe()
  }

  override fun onStart() {
    super.onStart()
    if (SubscribeLifecycleState.STARTED == getSubscribeLifecycleState()) controller.subscribe()
  }

  override fun onStop() {
    super.onStop()
    if (SubscribeLifecycleState.STARTED == getSubscribeLifecycleState()) controller.unsubscribe()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    controller.saveState(outState)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    if (SubscribeLifecycleState.VIEW_CREATED == getSubscribeLifecycleState()) controller.unsubscribe()
  }

  override fun onDestroy() {
    super.onDestroy()
    if (SubscribeLifecycleState.CREATED == getSubscribeLifecycleState()) {
      controller.unsubscribe()
    }
    // Runs after the unsubscribe above; in the other modes onStop or onDestroyView has already
    // unsubscribed.
    controller.destroy()
  }

  /**
   * Get the value for defining when view should be subscribed to model.
   * Default implementation will return VIEW_CREATED value indicating the view should
   * be subscribed in `Fragment.onViewCreated()` method and unsubscribe in
   * `Fragment.onDestroyView()`.
   *
   * @return subscribing state value in {@link SubscribeLifecycleState} set.
   */
  protected open fun getSubscribeLifecycleState(): SubscribeLifecycleState = SubscribeLifecycleState.VIEW_CREATED

  /**
   * Try to finish activity this Fragment attached to.
   */
  override fun finish() {
    // Does nothing when the fragment is not attached to an activity.
    activity?.finish()
  }

  // Per-class key, e.g. a.b.SampleFragment gives a.b.SampleFragment.STATE.
  private fun createStateKey() = javaClass.name + ".STATE"

  /**
   * Return optional initial state object, which will be passed to Presenter
   * instances on creation.
   *
   * @return initial state object.
   */
  protected open fun createInitialState(): STATE? = null
}
