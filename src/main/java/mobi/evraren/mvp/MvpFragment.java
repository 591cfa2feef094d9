package mobi.evraren.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import mobi.evraren.mvp.contracts.MvpControllerContract;
import mobi.evraren.mvp.contracts.MvpModelPresenterContract;
import mobi.evraren.mvp.contracts.MvpViewContract;
import mobi.evraren.mvp.contracts.MvpViewPresenterContract;

/**
 * Base class for Fragments that follows the MVP pattern, the Fragment counterpart of {@link MvpDialogFragment}.
 *
 * @param <PRESENTER> Presenter type, which will be used in Fragment
 * @param <STATE>     Presenter state, which will be stored in Bundle on configuration change
 */
public abstract class MvpFragment<
        PRESENTER extends MvpControllerContract<STATE> & MvpViewPresenterContract & MvpModelPresenterContract,
        STATE>
        extends Fragment
        implements MvpViewContract {

    private MvpController<PRESENTER, STATE> controller;

    /**
     * Presenter type, defined by `PRESENTER` type param.
     */
    protected PRESENTER presenter;

    /**
     * Create new instance of `PRESENTER`.
     *
     * @return new Presenter instance.
     */
    protected abstract PRESENTER createPresenter();

    protected PRESENTER getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        STATE initialState = savedInstanceState == null ? createInitialState() : null;
        controller = new MvpController<>(presenter, new MvpStateBundler<>(createStateKey()), initialState);
        if (savedInstanceState != null) controller.restoreState(savedInstanceState);
        if (SubscribeLifecycleState.CREATED == getSubscribeLifecycleState()) controller.subscribe();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (SubscribeLifecycleState.VIEW_CREATED == getSubscribeLifecycleState()) controller.subscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SubscribeLifecycleState.STARTED == getSubscribeLifecycleState()) controller.subscribe();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (SubscribeLifecycleState.STARTED == getSubscribeLifecycleState()) controller.unsubscribe();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        controller.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (SubscribeLifecycleState.VIEW_CREATED == getSubscribeLifecycleState()) controller.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SubscribeLifecycleState.CREATED == getSubscribeLifecycleState()) {
            controller.unsubscribe();
        }
        controller.destroy();
    }

    /**
     * Get the value for defining when view should be subscribed to model.
     * Default implementation will return VIEW_CREATED value indicating the view should
     * be subscribed in `Fragment.onViewCreated()` method and unsubscribe in
     * `Fragment.onDestroyView()`.
     *
     * @return subscribing state value in {@link SubscribeLifecycleState} set.
     */
    protected SubscribeLifecycleState getSubscribeLifecycleState() {
        return SubscribeLifecycleState.VIEW_CREATED;
    }

    /**
     * Try to finish activity this Fragment attached to.
     */
    @Override
    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.finish();
    }

    /**
     * Show a short toast, if the Fragment is attached.
     */
    protected void toast(String message) {
        Context context = getContext();
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private String createStateKey() {
        return getClass().getName() + ".STATE";
    }

    /**
     * Return optional initial state object, which will be passed to Presenter
     * instances on creation.
     *
     * @return initial state object.
     */
    @Nullable
    protected STATE createInitialState() {
        return null;
    }
}
