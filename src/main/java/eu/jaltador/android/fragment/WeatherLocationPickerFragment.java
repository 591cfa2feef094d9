/*
 * Lets the user search weather locations by name through WeatherUsecase and store the chosen one
 * as a controller's WeatherConf. startSearch cancels any running request and shows progress. The
 * use case then calls back on this fragment with success or failure, and either one replaces the
 * result list and refreshes the adapter and the empty text. The results survive recreation through
 * the saved state, while the view binding exists only between onCreateView and onDestroyView, so
 * each callback checks it. Picking an item saves the conf, notifies WeatherUtil's listeners, sets
 * the activity result and informs a hosting WeatherActivity.
 */
package eu.jaltador.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.WeatherActivity;
import eu.jaltador.android.adapter.WeatherLocationAdapter;
import eu.jaltador.android.databinding.WeatherLocationPickerFragmentLayoutBinding;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.WeatherUtil;
import eu.jaltador.common.entity.weather.WeatherConf;
import eu.jaltador.common.entity.weather.WeatherLocation;
import eu.jaltador.common.entity.weather.WeatherSearchResult;
import eu.jaltador.usecase.weather.WeatherUsecase;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Searches weather locations by name and sets the picked one as the weather location of a controller.
 */
public class WeatherLocationPickerFragment extends BaseFragment implements WeatherUsecase.WeatherLocationListener {

    /**
     * Result extra carrying the picked WeatherConf. MainActivity.onActivityResult looks for it to
     * hand the conf to the matching controller page.
     */
    public static final String EXTRA_WEATHER_CONF = "eu.jaltador.android.EXTRA_WEATHER_CONF";

    private static final String ARG_CONTROLLER_ID = "eu.jaltador.android.ARG_CONTROLLER_ID";
    private static final String STATE_RESULTS = "eu.jaltador.android.STATE_RESULTS";

    /**
     * Null outside onCreateView to onDestroyView. Search callbacks can arrive while no view
     * exists, which is why they test it.
     */
    private WeatherLocationPickerFragmentLayoutBinding binding;
    private WeatherLocationAdapter adapter;
    private WeatherUsecase weatherUsecase;
    /**
     * The last search results. They are also the saved state, so a recreated fragment shows them
     * again without a new search.
     */
    private ArrayList<WeatherSearchResult> results;
    /**
     * Holds -1 when no arguments were given, and that value is then used as-is when the conf is
     * saved.
     */
    private long controllerId;

    public static WeatherLocationPickerFragment newInstance(long controllerId) {
        WeatherLocationPickerFragment fragment = new WeatherLocationPickerFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CONTROLLER_ID, controllerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controllerId = getArguments() != null ? getArguments().getLong(ARG_CONTROLLER_ID, -1) : -1;
        // A missing or null saved list falls back to an empty one, so results is never null.
        results = savedInstanceState != null && savedInstanceState.getSerializable(STATE_RESULTS) != null
                ? (ArrayList<WeatherSearchResult>) savedInstanceState.getSerializable(STATE_RESULTS)
                : new ArrayList<>();
        weatherUsecase = UseCaseProviderKt.provideWeatherUsecase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WeatherLocationPickerFragmentLayoutBinding.inflate(inflater, container, false);

        // The adapter gets a copy of results, so later changes to results reach it only through
        // setItems.
        adapter = new WeatherLocationAdapter(getActivity(), new ArrayList<>(results));
        binding.listWeatherLocationPicker.setAdapter(adapter);
        binding.listWeatherLocationPicker.setOnItemClickListener((parent, view, position, id) ->
                onLocationPicked(adapter.getItem(position)));

        // Before any search the empty text holds the search hint; it becomes visible only if the
        // restored list is empty.
        binding.progressWeatherLocationPicker.setVisibility(View.GONE);
        binding.textWeatherLocationPickerEmpty.setText(R.string.text_weather_location_search_hint);
        showEmptyViewIfNeeded();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared and the request cancelled when the fragment is destroyed, not
        // when its view is. A search that finishes while only the view is gone therefore still
        // updates results.
        weatherUsecase.setLocationListener(null);
        weatherUsecase.cancelLocationRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_RESULTS, results);
    }

    /**
     * Searches the weather locations whose name matches the query.
     */
    public void startSearch(String query) {
        Timber.d("startSearch: %s", query);
        // Any earlier request is cancelled first, so only the newest query delivers results.
        // Progress and empty text are touched only when a view exists, but the request is sent
        // either way.
        weatherUsecase.cancelLocationRequest();
        if (binding != null) {
            binding.progressWeatherLocationPicker.setVisibility(View.VISIBLE);
            binding.textWeatherLocationPickerEmpty.setVisibility(View.GONE);
        }
        weatherUsecase.getWeatherLocationsByName(query, this);
    }

    @Override
    public void onWeatherLocationSuccess(WeatherLocation weatherLocation) {
        Timber.d("onWeatherLocationSuccess: %s", weatherLocation != null ? weatherLocation.getCount() : 0);
        // A null location or a null list counts as no results. The empty text then says "not
        // found" instead of showing the hint.
        results = weatherLocation != null && weatherLocation.getList() != null
                ? weatherLocation.getList() : new ArrayList<>();
        if (binding == null) {
            return;
        }
        binding.progressWeatherLocationPicker.setVisibility(View.GONE);
        binding.textWeatherLocationPickerEmpty.setText(R.string.text_weather_location_not_found);
        adapter.setItems(results);
        showEmptyViewIfNeeded();
    }

    @Override
    public void onWeatherLocationFailed(WeatherLocation weatherLocation) {
        Timber.d("onWeatherLocationFailed");
        // A failure drops earlier results, so the list goes empty and the error text shows.
        results = new ArrayList<>();
        if (binding == null) {
            return;
        }
        binding.progressWeatherLocationPicker.setVisibility(View.GONE);
        binding.textWeatherLocationPickerEmpty.setText(R.string.err_weather_location_search_failed);
        adapter.setItems(results);
        showEmptyViewIfNeeded();
    }

    private void showEmptyViewIfNeeded() {
        // Reads the adapter rather than results, so visibility matches what the list displays. It
        // needs binding, and callers only reach it with a view present.
        binding.textWeatherLocationPickerEmpty.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the picked location as the controller's weather location and closes the search.
     */
    private void onLocationPicked(WeatherSearchResult location) {
        // Nothing is stored when the fragment has no activity.
        if (getActivity() == null) {
            return;
        }
        // The conf takes the location's current temperature when the result has main data,
        // otherwise LAST_TEMP_NONE.
        WeatherConf weatherConf = new WeatherConf(controllerId, location.getId(),
                WeatherUtil.createWeatherLocationName(getActivity(), location),
                location.getMain() != null ? location.getMain().getTemp() : WeatherConf.LAST_TEMP_NONE);
        Timber.d("onLocationPicked: %s", weatherConf);

        // The order is: store first, then notify the listeners, then set the result for the
        // caller. The result carries both the controller id and the conf.
        SharedPrefHelper.setWeatherConf(getActivity(), controllerId, weatherConf);
        WeatherUtil.getInstance(getActivity()).notifyConfChangeListeners(controllerId, weatherConf);

        Intent data = new Intent();
        data.putExtra(WeatherActivity.EXTRA_CONTROLLER_ID, controllerId);
        data.putExtra(EXTRA_WEATHER_CONF, weatherConf);
        getActivity().setResult(Activity.RESULT_OK, data);

        if (getActivity() instanceof WeatherActivity) {
            ((WeatherActivity) getActivity()).onLocationPicked(weatherConf);
        }
    }
}
