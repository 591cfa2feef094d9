package mobi.evraren.mvp.contracts

/**
 * Contract of the Presenter as seen by its View.
 */
interface MvpViewPresenterContract
