package mobi.evraren.mvp.contracts

/**
 * Contract of the Presenter as seen by [mobi.evraren.mvp.MvpController].
 *
 * @param <STATE> Presenter state, which will be stored in Bundle on configuration change
 */
interface MvpControllerContract<STATE> {

  /**
   * Start presenting: the View is ready.
   *
   * @param state initial or restored state, null if there is none.
   */
  fun subscribe(state: STATE?)

  /**
   * Stop presenting: the View is going away.
   */
  fun unsubscribe()

  /**
   * @return current state to be kept over configuration change, or null.
   */
  fun getState(): STATE?
}
