/*
 * Configures the app-compat SearchView that a menu item holds as its action view, and restyles the
 * widgets inside it. setupActionBarSearch first calls setupSearchViewStyle. It then sets the input
 * type, submit button, keyboard action, hint and searchable info. After that it may expand the
 * item, seeds the query text, attaches the listeners, replays the initial text to the query
 * listener and, last of all, may request focus. setupSearchViewStyle looks up each inner child of
 * the SearchView by id and recolours or re-icons it; when a child is missing or a lookup throws,
 * it logs and moves on to the next child.
 */
package eu.jaltador.android.util;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import eu.jaltador.android.R;

import timber.log.Timber;

public class ActionBarSearchHelper {


    public static void setupActionBarSearch(
            Activity activity,
            MenuItem menuItem,
            Menu menu,
            String initialQuery,
            boolean expand,
            boolean needFocus,
            String queryHint,
            boolean submitEnterAllowed,
            boolean showGo,
            SearchView.OnQueryTextListener queryTextListener,
            MenuItemCompat.OnActionExpandListener expandListener) {
        final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        // When the menu item has no SearchView as its action view, the method returns here: no
        // style, query or listeners are set.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        if (searchView == null) {
            return;
        }

        searchView.setIconifiedByDefault(true);
        setupSearchViewStyle(activity, searchView);

        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // The submit button needs both flags. For example, submitEnterAllowed=true with
        // showGo=false gives no button, but the keyboard still shows the search action set on the
        // next line.
        searchView.setSubmitButtonEnabled(submitEnterAllowed && showGo);
        searchView.setImeOptions(submitEnterAllowed ? EditorInfo.IME_ACTION_SEARCH : EditorInfo.IME_ACTION_NONE);

        searchView.setQueryHint(queryHint);

        // Searchable info is looked up for this activity's own component, and the step is skipped
        // when the system search service is unavailable.
        if (searchManager != null) {
            SearchableInfo info = searchManager.getSearchableInfo(activity.getComponentName());
            searchView.setSearchableInfo(info);
        }

        // The expansion runs before the wrapper expand listener is installed further down, so the
        // caller's expandListener is not called for this initial expansion.
        if (expand) {
            MenuItemCompat.expandActionView(menuItem);
        }
        // A null or empty initialQuery writes "" rather than leaving old text in the field.
        // Passing false sets the text without submitting it.
        if (!TextUtils.isEmpty(initialQuery)) {
            searchView.setQuery(initialQuery, false);
        } else {
            searchView.setQuery("", false);
        }
        // Focus is cleared after the text is set so the field starts unfocused; it is focused
        // again only if needFocus is true at the end.
        searchView.clearFocus();

        searchView.setOnQueryTextListener(queryTextListener);
        // Wraps the caller's expand listener. With no listener, both expand and collapse return
        // true, so the item can always open and close.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                if (expandListener != null) {
                    return expandListener.onMenuItemActionExpand(menuItem);
                } else {
                    return true;
                }
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // The text is emptied before the caller's collapse callback runs, so the field is
                // already blank when that callback is made.
                searchView.setQuery("", false);
                if (expandListener != null) {
                    return expandListener.onMenuItemActionCollapse(menuItem);
                } else {
                    return true;
                }
            }
        });

        // The setQuery call above ran before queryTextListener was attached, so the listener is
        // given the initial text here by hand. This happens only when that text is non-empty.
        if (!TextUtils.isEmpty(initialQuery) && queryTextListener != null) {
            queryTextListener.onQueryTextChange(initialQuery);
        }

        if (needFocus) {
            // Focus is requested only after all setup is done, which undoes the earlier clearFocus
            // when the caller asks for focus.
            searchView.requestFocus();
        }

    }

    /**
     * Each child lookup has its own try block, so a missing or failing child does not stop the
     * remaining ones from being styled. A null context or view leaves the SearchView unchanged.
     */
    public static void setupSearchViewStyle(Context context, SearchView searchView) {
        if (context == null || searchView == null) {
            return;
        }

        try {
            // The text field gets the same colour for both its hint and the typed text.
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            if (searchAutoComplete != null) {
                searchAutoComplete.setHintTextColor(ContextCompat.getColor(context, R.color.text_color_primary2));
                searchAutoComplete.setTextColor(ContextCompat.getColor(context, R.color.text_color_primary2));
            } else {
                Timber.w("setupSearchViewStyle: searchAutoComplete not found!");
            }

        } catch (Exception ex) {
            Timber.e(ex, "setupSearchViewStyle: searchAutoComplete");
        }

        try {
            View searchPlate = searchView.findViewById(R.id.search_plate);
            if (searchPlate != null) {
                searchPlate.setBackgroundResource(R.drawable.background_edittext);
            } else {
                Timber.w("setupSearchViewStyle: searchPlate not found!");
            }
        } catch (Exception ex) {
            Timber.e(ex, "setupSearchViewStyle: searchPlate");
        }

        try {
            ImageView imageSearchClear = searchView.findViewById(R.id.search_close_btn);
            if (imageSearchClear != null) {
                imageSearchClear.setImageResource(R.drawable.ic_close);
                imageSearchClear.setBackgroundResource(R.drawable.pressed_background_3);
            } else {
                Timber.w("setupSearchViewStyle: imageSearchClear not found!");
            }

        } catch (Exception ex) {
            Timber.e(ex, "setupSearchViewStyle: imageSearchClear");
        }

        try {
            ImageView imageSearch = searchView.findViewById(R.id.search_mag_icon);
            if (imageSearch != null) {
                imageSearch.setImageResource(R.drawable.ic_search);
            } else {
                Timber.w("setupSearchViewStyle: imageSearch not found!");
            }

        } catch (Exception ex) {
            Timber.e(ex, "setupSearchViewStyle: imageSearch");
        }

        try {
            // This id is resolved by name at runtime through getIdentifier, not through R. When
            // the name does not resolve, the lookup either finds no view and logs "not found", or
            // throws and is caught below.
            ImageView imageSearchInside = searchView.findViewById(((searchView.getContext().getResources().getIdentifier("android:id/searchViewSearchIcon", null, null))));
            if (imageSearchInside != null) {
                imageSearchInside.setImageResource(R.drawable.ic_search);
            } else {
                Timber.w("setupSearchViewStyle: imageSearchInside not found!");
            }

        } catch (Exception ex) {
            Timber.e(ex, "setupSearchViewStyle: imageSearch");
        }
    }
}
