/*
 * Renders socket notification settings in a RecyclerView with two row kinds: a label with an
 * on/off image button for BooleanListItem entries, and a label with a description for
 * SettingListItem entries. getItemViewType picks the kind from the entry's class, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder dispatches on the holder's
 * class to the typed bind method. A toggle flips the entry's enabled flag in place, reports the id
 * and new state to the listener, and redraws the button; a plain row reports its id on click.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.jaltador.android.R;
import eu.jaltador.android.data.BooleanListItem;
import eu.jaltador.android.data.GenericListItem;
import eu.jaltador.android.data.SettingListItem;

import java.util.ArrayList;

/**
 * class to render list items with Notifications, displayed as Label:Description.
 * Handles Notification entry for Socket alarm, recognized by the VIEW_TYPE_TOGGLE_LIST_ITEM
 * type (shows binary option as ON/OFF toggle)
 * <p>
 * used with SmartSocket objects
 */
public class SocketNotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final NotificationItemClickListener listener;
    /**
     * View type constants returned by getItemViewType and compared in onCreateViewHolder; any
     * value other than the toggle type gets the simple layout.
     */
    private final int VIEW_TYPE_SIMPLE_LIST_ITEM = 1;   // uses SettingListItem object
    private final int VIEW_TYPE_TOGGLE_LIST_ITEM = 2;   // uses BooleanListItem object (label + ON/OFF switch)
    private ArrayList<GenericListItem> items;

    public SocketNotificationListAdapter(Context context, ArrayList<GenericListItem> items, NotificationItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        setItems(items);
    }

    /**
     * Private, and called only from the constructor in the code shown.
     */
    private void setItems(ArrayList<GenericListItem> items) {
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
        } else {
            this.items = new ArrayList<>();
            this.items = items;
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Toggle rows use their own layout; every other type gets the settings row layout, the
        // same one SettingsListAdapter inflates.
        if (viewType == VIEW_TYPE_TOGGLE_LIST_ITEM) {
            final View view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.list_item_socket_notification, parent, false);

            return new ToggleViewHolder(view, context);
        } else {
            final View view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.list_item_settings, parent, false);

            return new SimpleViewHolder(view, context);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder's class, which follows the view type chosen for this position.
        // The casts in the typed binders therefore hold as long as each item is a BooleanListItem
        // or a SettingListItem.
        if (holder instanceof ToggleViewHolder) {
            onBindViewHolder((ToggleViewHolder) holder, position);
        } else {
            onBindViewHolder((SimpleViewHolder) holder, position);
        }
    }

    public void onBindViewHolder(@NonNull ToggleViewHolder holder, int position) {
        final BooleanListItem item = (BooleanListItem) items.get(position);
        holder.textLabel.setText(item.getLabel());

        updateToggle(holder, item);
        // With no listener the click does nothing: the flag is not flipped and the button keeps
        // its image.
        holder.switchIsEnabled.setOnClickListener(v -> {
            if (listener != null) {
                // Flipping mutates the entry in the list, so a later rebind of this row shows the
                // new state without a refresh.
                item.setIsEnabled(!item.isEnabled());
                listener.onCheckedChanged(item.getId(), item.isEnabled());

                updateToggle(holder, item);

            }
        });
    }

    /**
     * The switch is an image button whose background is swapped between the on and off drawables;
     * its look is derived only from the item's flag.
     */
    private void updateToggle(@NonNull ToggleViewHolder holder, BooleanListItem item) {
        Drawable drawable;
        if (item.isEnabled()) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_switch_on);
        } else {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_switch_off);
        }
        holder.switchIsEnabled.setBackgroundDrawable(drawable);
    }

    public void onBindViewHolder(@NonNull SimpleViewHolder holder, int position) {
        final SettingListItem item = (SettingListItem) items.get(position);

        if (item.getId() == SettingListItem.ID_ALARMS_DISABLED_INFO
                || item.getId() == SettingListItem.ID_ALARMS_PUSH_INFO) {

            holder.textName.setVisibility(View.GONE);
            holder.textItems.setSingleLine(false);

        } else {

            // An empty name leaves the label visible with no text, whereas SettingsListAdapter
            // hides it.
            holder.textName.setText(!TextUtils.isEmpty(item.getName()) ? item.getName() : null);
            holder.textName.setVisibility(View.VISIBLE);
            holder.textItems.setSingleLine(true);
        }

        // There is no separate none view here, so an empty description simply hides the content
        // text.
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.textItems.setText(item.getDescription());
            holder.textItems.setVisibility(View.VISIBLE);
        } else {
            holder.textItems.setVisibility(View.GONE);
        }

        holder.getItemView().setOnClickListener(view -> {
            if (listener != null)
                listener.onClick(item.getId());
        });
    }


    @Override
    public int getItemViewType(int position) {
        // An entry of neither class also maps to the simple type, and the simple binder's cast to
        // SettingListItem then throws ClassCastException.
        if (items.get(position) instanceof SettingListItem) {
            return VIEW_TYPE_SIMPLE_LIST_ITEM;
        } else if (items.get(position) instanceof BooleanListItem) {
            return VIEW_TYPE_TOGGLE_LIST_ITEM;
        }

        return VIEW_TYPE_SIMPLE_LIST_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entry through GenericListItem, so they follow the item rather than its
        // position.
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface NotificationItemClickListener {

        void onClick(long id);

        void onCheckedChanged(long id, boolean checked);
    }

    public static class ToggleViewHolder extends RecyclerView.ViewHolder {

        final TextView textLabel;
        final AppCompatImageButton switchIsEnabled;

        ToggleViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            textLabel = itemView.findViewById(R.id.text_notification_item_label);
            switchIsEnabled = itemView.findViewById(R.id.switch_socket_alarm);

        }
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView textName;
        TextView textItems;

        public SimpleViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            this.itemView = itemView;

            textName = itemView.findViewById(R.id.text_notifications_item_label);
            textItems = itemView.findViewById(R.id.text_notifications_item_content);
        }

        public View getItemView() {
            return itemView;
        }
    }
}
