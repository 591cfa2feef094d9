package mobi.evraren.mvp.contracts

/**
 * Contract of the Model as seen by its Presenter.
 */
interface MvpModelContract {

  /**
   * Stop the running work of the Model, called when its Presenter is unsubscribed.
   */
  fun unsubscribe()
}
