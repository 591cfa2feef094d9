/*
 * Renders settings rows as a label with a description. A description that is empty, or that reads
 * as off, none or unknown, goes to a separate "none" text view instead of the normal one. setItems
 * copies the entries into the adapter's list and refreshes it. onBindViewHolder picks the layout
 * case for each item and wires a click that reports the item's id rather than its position.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import eu.jaltador.android.R;
import eu.jaltador.android.data.SettingListItem;

import java.util.ArrayList;

/**
 * class to render list items with Settings, displayed as Label:Description
 */
public class SettingsListAdapter extends RecyclerView.Adapter<SettingsListAdapter.ViewHolder> {

    private final Context context;
    private final SettingsItemClickListener listener;
    /**
     * Created on the first setItems call and refilled in place on later calls, so the caller's
     * list is never held directly.
     */
    private ArrayList<SettingListItem> items;

    private boolean areItemsEnabled;

    public SettingsListAdapter(Context context, ArrayList<SettingListItem> items, SettingsItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        setItems(items);
    }

    public void setItems(ArrayList<SettingListItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = new ArrayList<>();
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater
                .from(context)
                .inflate(R.layout.list_item_settings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SettingListItem item = items.get(position);

        // The two alarm info entries have no label, and their description may wrap over several
        // lines.
        if (item.getId() == SettingListItem.ID_ALARMS_DISABLED_INFO
                || item.getId() == SettingListItem.ID_ALARMS_PUSH_INFO) {

            holder.textName.setVisibility(View.GONE);
            holder.textItems.setSingleLine(false);

        } else {
            // An empty name hides the label. The description check below then decides again which
            // content view is visible, so its outcome wins over the visibility set here.
            if (TextUtils.isEmpty(item.getName())) {
                holder.textItems.setVisibility(View.GONE);
                holder.textItemNone.setVisibility(View.VISIBLE);

                holder.textName.setVisibility(View.GONE);
            } else {
                holder.textName.setText(item.getName());
                holder.textName.setVisibility(View.VISIBLE);
                holder.textItems.setSingleLine(true);
            }
        }

        // Comparisons ignore case against the localized strings. For example, a description "off"
        // matches when text_off reads "Off", and the row shows it in the none view.
        if (TextUtils.isEmpty(item.getDescription())
                || context.getString(R.string.text_off).equalsIgnoreCase(item.getDescription())
                || context.getString(R.string.text_none).equalsIgnoreCase(item.getDescription())
                || context.getString(R.string.text_unknown).equalsIgnoreCase(item.getDescription())) {

            holder.textItems.setVisibility(View.GONE);
            holder.textItemNone.setVisibility(View.VISIBLE);
            holder.textItemNone.setText(item.getDescription());
        } else {
            holder.textItems.setText(item.getDescription());
            holder.textItems.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the none view's space, so rows keep the same height either way.
            holder.textItemNone.setVisibility(View.INVISIBLE);
        }

        // The listener is attached on every bind and captures this item, so a recycled row always
        // reports the id of the entry it now shows.
        holder.getItemView().setOnClickListener(view -> {
            if (listener != null)
                listener.onClick(item.getId());
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry itself, so they stay with an item regardless of its position.
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemsEnabled(boolean itemsEnabled) {
        this.areItemsEnabled = itemsEnabled;
    }

    public interface SettingsItemClickListener {
        void onClick(long id);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView textName, textItems, textItemNone;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;

            textName = itemView.findViewById(R.id.text_notifications_item_label);
            textItems = itemView.findViewById(R.id.text_notifications_item_content);
            textItemNone = itemView.findViewById(R.id.text_notifications_item_content_none);
        }

        View getItemView() {
            return itemView;
        }
    }
}
