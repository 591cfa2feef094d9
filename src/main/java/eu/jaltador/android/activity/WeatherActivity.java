/*
 * Hosts a weather location picker for one controller. The controller id must arrive as an intent
 * extra, or the activity closes at once. On first creation, the picker fragment is added without a
 * back stack entry and the search state starts open, with the keyboard opened after layout. After
 * recreation, the query text and open state come from the saved bundle, and the fragment manager
 * restores the fragment. Submitted queries go to the tagged picker fragment. Collapsing the
 * search, including through onLocationPicked, finishes the activity once a weather conf is stored
 * for the controller, and expanding re-adds the picker on the back stack if it is gone.
 */
package eu.jaltador.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import eu.jaltador.android.R;
import eu.jaltador.android.fragment.WeatherLocationPickerFragment;
import eu.jaltador.android.util.ActionBarSearchHelper;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.Util;
import eu.jaltador.common.entity.weather.WeatherConf;

import timber.log.Timber;

public class WeatherActivity extends BaseActivity {
    /**
     * Key of the required long extra; show() sets it and onCreate refuses to run without it.
     */
    public static final String EXTRA_CONTROLLER_ID = "eu.jaltador.android.EXTRA_CONTROLLER_ID";

    /**
     * Bundle keys under which the current query text and the search open flag survive recreation.
     */
    private static final String STATE_SEARCH_STRING = "com.cinando.STATE_SEARCH_STRING";
    private static final String STATE_SEARCH_IS_OPEN = "com.cinando.STATE_SEARCH_IS_OPEN";
    private static final String TAG_FRAGMENT_LOCATION_PICKER = "eu.jaltador.android.TAG_FRAGMENT_LOCATION_PICKER";
    private static final String TRANSACTION_TO_LOCATION_PICKER = "eu.jaltador.android.TRANSACTION_TO_LOCATION_PICKER";

    private String searchString;
    private boolean searchIsOpen;
    /**
     * True only when onCreate ran without a saved state, which limits the automatic keyboard
     * opening to the first creation.
     */
    private boolean isInit;
    /**
     * Id of the controller whose weather location is picked; -1 until read from the extras.
     */
    private long controllerId;

    /**
     * Set in onCreateOptionsMenu and used by onLocationPicked to collapse the search.
     */
    private MenuItem searchMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.weather_activity_layout);

        setSupportActionBar(getToolbar());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_weather));
        }

        controllerId = -1;
        Bundle extras = getIntent().getExtras();
        // Without the controller id there is nothing to configure, so the activity finishes before
        // menus or fragments are set up.
        if (extras == null || !extras.containsKey(EXTRA_CONTROLLER_ID)) {
            Timber.e("Commandable info missing, see EXTRA_CONTROLLER_ID!");
            finish();
            return;
        } else {
            controllerId = extras.getLong(EXTRA_CONTROLLER_ID);

            // On a fresh start the picker is added here; on restore the fragment manager brings it
            // back, so only the search state is read.
            if (savedInstanceState == null) {
                searchIsOpen = false;
                displayWeatherLocationPickerFragment(true);

                // Passed to the search setup as the initial open state, and required by the
                // keyboard post in onCreateOptionsMenu.
                searchIsOpen = true;
            } else {
                searchString = savedInstanceState.getString(STATE_SEARCH_STRING);
                searchIsOpen = savedInstanceState.getBoolean(STATE_SEARCH_IS_OPEN);
            }

            isInit = savedInstanceState == null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(STATE_SEARCH_STRING, searchString);
        outState.putBoolean(STATE_SEARCH_IS_OPEN, searchIsOpen);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.weather_location_search_menu, menu);
        searchMenuItem = menu.findItem(R.id.menu_search);

        ActionBarSearchHelper.setupActionBarSearch(this,
                searchMenuItem,
                menu,
                searchString,
                searchIsOpen,
                isInit,
                getString(R.string.hint_weather_location_search),
                true,
                false,
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting keeps the query for state saving and hands it to the picker
                        // fragment; returning true marks the submit as handled.
                        searchString = query;
                        startSearch(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        // Each change is kept so a recreation restores partial text; false leaves
                        // the change to the SearchView's default handling.
                        searchString = query;
                        return false;
                    }
                },
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        // Expanding re-adds the picker with a back stack entry, which does nothing
                        // while the fragment is still attached under its tag.
                        searchIsOpen = true;
                        displayWeatherLocationPickerFragment(false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        searchIsOpen = false;

                        // The activity closes only when a weather conf is already saved for this
                        // controller; without one, collapsing keeps the user on this screen.
                        if (SharedPrefHelper.getWeatherConf(WeatherActivity.this, controllerId) != null) {
                            WeatherActivity.this.finish();
                        }
                        return true;
                    }
                }
        );

        // Posting to the decor view defers the check until after pending layout, when the search
        // field can hold focus; the keyboard opens only on first creation with the search open.
        getWindow().getDecorView().post(() -> {
            if (searchIsOpen && isInit && getCurrentFocus() != null) {
                Util.openKeyboard(WeatherActivity.this, getCurrentFocus(), false);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void startSearch(String query) {
        Timber.d("startSearch - query %s", query);

        // The fragment is looked up by tag on each search, so a missing fragment makes the query
        // do nothing.
        WeatherLocationPickerFragment locationPickerFragment =
                (WeatherLocationPickerFragment) getSupportFragmentManager()
                        .findFragmentByTag(TAG_FRAGMENT_LOCATION_PICKER);
        if (locationPickerFragment != null) {
            locationPickerFragment.startSearch(query);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar up arrow simply closes the activity.
            case android.R.id.home:
                finish();

                return true;
            default:
                return true;
        }
    }

    private void displayWeatherLocationPickerFragment(boolean isFirst) {
        Timber.d("displayWeatherLocationPickerFragment - isFirst: %s", isFirst);

        FragmentManager fm = getSupportFragmentManager();
        WeatherLocationPickerFragment f =
                (WeatherLocationPickerFragment) fm.findFragmentByTag(TAG_FRAGMENT_LOCATION_PICKER);

        // An existing picker, such as one restored after recreation, is kept, which prevents
        // stacking duplicates.
        if (f != null) {
            return;
        }

        f = WeatherLocationPickerFragment.newInstance(controllerId);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.weather_fragment_container,
                f,
                TAG_FRAGMENT_LOCATION_PICKER);

        // The first picker is the base screen and gets no back stack entry; a picker re-added on
        // expand goes on the back stack so Back removes it.
        if (isFirst) {
            fragmentTransaction.disallowAddToBackStack();
        } else {
            fragmentTransaction.addToBackStack(TRANSACTION_TO_LOCATION_PICKER);
        }
        // Allowing state loss avoids an exception when this runs after state was saved, though
        // such a transaction may not survive recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Collapsing the search fires the collapse listener, which finishes the activity when a conf
     * is stored for the controller.
     */
    public void onLocationPicked(WeatherConf weatherConf) {
        Timber.d("onLocationPicked: %s", weatherConf);

        MenuItemCompat.collapseActionView(searchMenuItem);
    }

    /**
     * Launcher that supplies the required controller id extra.
     */
    public static void show(Activity activity, long controllerId) {
        Intent weatherActivityIntent = new Intent(activity, WeatherActivity.class);
        weatherActivityIntent.putExtra(WeatherActivity.EXTRA_CONTROLLER_ID, controllerId);
        activity.startActivity(weatherActivityIntent);
    }
}
