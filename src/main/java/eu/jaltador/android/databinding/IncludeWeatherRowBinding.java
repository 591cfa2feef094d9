/*
 * Binds one weather forecast row: a day label, an icon, maximum and minimum temperature texts, and
 * a ConstraintLayout. The inflate method adds the row's views directly into a parent supplied by
 * the caller, and that parent becomes the binding's root. bind searches the root's descendants for
 * each of the five ids in turn. It throws a NullPointerException naming the first id it cannot
 * find.
 */
package eu.jaltador.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import eu.jaltador.android.R;

/**
 * ViewBinding class for R.layout.include_weather_row
 */
public final class IncludeWeatherRowBinding implements ViewBinding {

    /**
     * Plain View because the root is the container the row was inflated into, not a view of the
     * row layout.
     */
    private final View rootView;

    @NonNull
    public final ImageView imageWeatherForecastDayIcon;

    /**
     * Looked up as a descendant rather than taken from the root, unlike bindings whose container
     * is the root itself.
     */
    @NonNull
    public final ConstraintLayout layoutWeatherForecastRow;

    @NonNull
    public final TextView textWeatherForecastDay;

    @NonNull
    public final TextView textWeatherForecastDayMaxTemp;

    @NonNull
    public final TextView textWeatherForecastDayMinTemp;

    private IncludeWeatherRowBinding(@NonNull View rootView,
                                     @NonNull ImageView imageWeatherForecastDayIcon,
                                     @NonNull ConstraintLayout layoutWeatherForecastRow,
                                     @NonNull TextView textWeatherForecastDay,
                                     @NonNull TextView textWeatherForecastDayMaxTemp,
                                     @NonNull TextView textWeatherForecastDayMinTemp) {
        this.rootView = rootView;
        this.imageWeatherForecastDayIcon = imageWeatherForecastDayIcon;
        this.layoutWeatherForecastRow = layoutWeatherForecastRow;
        this.textWeatherForecastDay = textWeatherForecastDay;
        this.textWeatherForecastDayMaxTemp = textWeatherForecastDayMaxTemp;
        this.textWeatherForecastDayMinTemp = textWeatherForecastDayMinTemp;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeWeatherRowBinding inflate(@NonNull LayoutInflater inflater,
                                                   @NonNull ViewGroup parent) {
        // Fails with a message naming the argument, because the annotation alone does not stop a
        // null at run time.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches the row's views to parent and then binds against parent, so the lookups cover
        // everything under parent. If parent already holds a view with one of these ids, for
        // example an earlier row inflated into the same parent, the lookup returns the first match
        // in child order.
        inflater.inflate(R.layout.include_weather_row, parent);
        return bind(parent);
    }

    @NonNull
    public static IncludeWeatherRowBinding bind(@NonNull View rootView) {
        // Reused across the lookups so that missing reports whichever id was being searched when a
        // lookup returned null.
        int id;

        id = R.id.image_weather_forecast_day_icon;
        ImageView imageWeatherForecastDayIcon = ViewBindings.findChildViewById(rootView, id);
        if (imageWeatherForecastDayIcon == null) {
            throw missing(rootView, id);
        }

        id = R.id.layout_weather_forecast_row;
        ConstraintLayout layoutWeatherForecastRow = ViewBindings.findChildViewById(rootView, id);
        if (layoutWeatherForecastRow == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_weather_forecast_day;
        TextView textWeatherForecastDay = ViewBindings.findChildViewById(rootView, id);
        if (textWeatherForecastDay == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_weather_forecast_day_max_temp;
        TextView textWeatherForecastDayMaxTemp = ViewBindings.findChildViewById(rootView, id);
        if (textWeatherForecastDayMaxTemp == null) {
            throw missing(rootView, id);
        }

        id = R.id.text_weather_forecast_day_min_temp;
        TextView textWeatherForecastDayMinTemp = ViewBindings.findChildViewById(rootView, id);
        if (textWeatherForecastDayMinTemp == null) {
            throw missing(rootView, id);
        }

        return new IncludeWeatherRowBinding(rootView, imageWeatherForecastDayIcon,
                layoutWeatherForecastRow, textWeatherForecastDay, textWeatherForecastDayMaxTemp,
                textWeatherForecastDayMinTemp);
    }

    @NonNull
    private static NullPointerException missing(@NonNull View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
