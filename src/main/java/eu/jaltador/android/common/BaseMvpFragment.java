package eu.jaltador.android.common;

import eu.jaltador.android.main.MainActivity;
import mobi.evraren.mvp.MvpFragment;
import mobi.evraren.mvp.contracts.MvpControllerContract;
import mobi.evraren.mvp.contracts.MvpModelPresenterContract;
import mobi.evraren.mvp.contracts.MvpViewPresenterContract;

/**
 * Base class of the app's MVP fragments, the MVP counterpart of
 * {@link eu.jaltador.android.fragment.BaseFragment}.
 */
public abstract class BaseMvpFragment<
        PRESENTER extends MvpControllerContract<STATE> & MvpViewPresenterContract & MvpModelPresenterContract,
        STATE>
        extends MvpFragment<PRESENTER, STATE> {

    /**
     * Checks whether user is currently in demo mode
     *
     * @return true user is in demo mode, false otherwise
     */
    protected boolean isDemo() {
        // Treated as demo when detached or not hosted by MainActivity, so features that require a
        // real account stay off there.
        return getActivity() == null
                || !(getActivity() instanceof MainActivity)
                || ((MainActivity) getActivity()).isDemo();
    }
}
