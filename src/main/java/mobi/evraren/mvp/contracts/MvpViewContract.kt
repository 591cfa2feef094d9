package mobi.evraren.mvp.contracts

/**
 * Contract of the View side (Fragment, Activity) as seen by its Presenter.
 */
interface MvpViewContract {

  /**
   * Close the screen this View belongs to.
   */
  fun finish()
}
