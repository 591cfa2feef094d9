package mobi.evraren.mvp;

import mobi.evraren.mvp.contracts.MvpModelContract;

/**
 * Base class for Models, holding the Presenter the Model reports to.
 *
 * @param <PRESENTER> Presenter type
 */
public abstract class MvpModel<PRESENTER> implements MvpModelContract {

    private PRESENTER presenter;

    public PRESENTER getPresenter() {
        return presenter;
    }

    public void setPresenter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    /**
     * No-op by default. MvpPresenter.unsubscribe calls this, so Models with running work override
     * it.
     */
    @Override
    public void unsubscribe() {
    }
}
