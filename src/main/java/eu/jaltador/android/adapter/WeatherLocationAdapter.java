/*
 * Supplies weather location search results to an AdapterView, one text row per result, with a
 * display name built by WeatherUtil. getView reuses a recycled row when one is given and finds its
 * text view through a holder stored as the view's tag, so the lookup happens only once per
 * inflated row. setItems replaces the contents and notifies observers. Ids come from each result
 * rather than from its position.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eu.jaltador.android.R;
import eu.jaltador.android.util.WeatherUtil;
import eu.jaltador.common.entity.weather.WeatherSearchResult;

import java.util.ArrayList;

public class WeatherLocationAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<WeatherSearchResult> items;

    public WeatherLocationAdapter(Context context, ArrayList<WeatherSearchResult> items) {
        this.context = context;
        // The given list reference is stored directly here, unlike in setItems, which copies
        // entries in.
        this.items = items;
    }

    public void setItems(ArrayList<WeatherSearchResult> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        WeatherLocationAdapter.ViewHolder holder;

        // No recycled row, so a new one is inflated and its holder is attached as the tag for
        // later reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_weather_location, parent, false);

            holder.textName = view.findViewById(R.id.text_weather_location_name);
            view.setTag(holder);
        } else {
            // Recycled rows were inflated by the branch above, so their tag is this holder type.
            holder = (WeatherLocationAdapter.ViewHolder) convertView.getTag();
            view = convertView;
        }

        final WeatherSearchResult item = getItem(position);

        String name = WeatherUtil.createWeatherLocationName(context, item);
        holder.textName.setText(name);


        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WeatherSearchResult getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    private static class ViewHolder {
        TextView textName;
    }
}
