/*
 * Shows a flat, sectioned list of controllers, smart sockets and groups for device management.
 * setItems flattens the three lists into one and inserts a title item before each section. The
 * controller title is always present, while the socket and group sections appear only when
 * non-empty. Each item's type picks the view type, and the holder class picks the bind method.
 * Controllers and groups report long presses to the listener, sockets report checkbox changes, and
 * headers swallow clicks.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.jaltador.android.R;
import eu.jaltador.android.data.DeviceManagerListItem;
import eu.jaltador.common.entity.Commandable;

import java.util.ArrayList;

public class ManageDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_SECTION_TITLE = 1;
    private static final int VIEW_TYPE_CONTROLLER = 2;
    private static final int VIEW_TYPE_GROUP = 3;
    private static final int VIEW_TYPE_SMART_SOCKET = 4;

    /**
     * May be null; the binders then report no events.
     */
    private final ManageDeviceItemClickListener listener;
    private final Context context;

    private ArrayList<DeviceManagerListItem> items;

    public ManageDeviceListAdapter(Context context,
                                   String controllerTitle,
                                   ArrayList<DeviceManagerListItem> controllers,
                                   String smartSocketTitle,
                                   ArrayList<DeviceManagerListItem> sockets,
                                   String groupTitle,
                                   ArrayList<DeviceManagerListItem> groups,
                                   ManageDeviceItemClickListener listener) {
        this.context = context;
        this.listener = listener;

        setItems(controllerTitle, controllers, smartSocketTitle, sockets, groupTitle, groups);
    }

    /**
     * Example: two controllers, no sockets and one group give five items: controller title, two
     * controllers, group title, one group. The three lists must not be null.
     */
    public void setItems(String controllerTitle,
                         ArrayList<DeviceManagerListItem> controllers,
                         String smartSocketTitle,
                         ArrayList<DeviceManagerListItem> sockets,
                         String groupTitle,
                         ArrayList<DeviceManagerListItem> groups) {
        // Both branches build the same sequence; this one reuses the existing list instead of
        // allocating a new one.
        if (items != null) {
            items.clear();

            items.add(new DeviceManagerListItem(controllerTitle));
            items.addAll(controllers);
            if (sockets.size() != 0) {
                items.add(new DeviceManagerListItem(smartSocketTitle));
                items.addAll(sockets);
            }
            if (groups.size() != 0) {
                items.add(new DeviceManagerListItem(groupTitle));
                items.addAll(groups);
            }
        } else {
            items = new ArrayList<>();
            items.add(new DeviceManagerListItem(controllerTitle));
            items.addAll(controllers);
            if (sockets.size() != 0) {
                items.add(new DeviceManagerListItem(smartSocketTitle));
                items.addAll(sockets);
            }
            if (groups.size() != 0) {
                items.add(new DeviceManagerListItem(groupTitle));
                items.addAll(groups);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View baseView;

        // Controllers and groups share one layout and holder; a type that is neither these nor a
        // socket gets the section title layout.
        if (viewType == VIEW_TYPE_CONTROLLER || viewType == VIEW_TYPE_GROUP) {
            baseView = LayoutInflater.from(context).inflate(R.layout.list_item_devices, parent, false);

            return new CommandableViewHolder(baseView);
        }

        if (viewType == VIEW_TYPE_SMART_SOCKET) {
            baseView = LayoutInflater.from(context).inflate(R.layout.list_item_smart_sockets, parent, false);

            return new SocketViewHolder(baseView, context);
        }

        baseView = LayoutInflater.from(context).inflate(R.layout.list_header_manage_devices, parent, false);

        return new HeaderViewHolder(baseView, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class, chosen by onCreateViewHolder from the view type, selects the binder;
        // anything unmatched is treated as a header.
        if (holder instanceof CommandableViewHolder) {
            onBindControllerViewHolder((CommandableViewHolder)holder, position);
        }

        else if (holder instanceof SocketViewHolder) {
            onBindSocketViewHolder((SocketViewHolder)holder, position);
        }

        else {
            onBindHeaderViewHolder((HeaderViewHolder)holder, position);
        }
    }

    private void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        final DeviceManagerListItem item = items.get(position);
        holder.sectionTitle.setText(item.getName());
        // An empty click listener and a consumed long click keep header rows from reacting.
        holder.getItemView().setOnClickListener(v -> {});
        holder.getItemView().setOnLongClickListener(v -> true);
    }

    private void onBindControllerViewHolder(CommandableViewHolder holder, int position) {
        final DeviceManagerListItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.getItemView().setOnClickListener(v -> {});
        // A long press recolors the name with text_color_generic_2 and passes the item's
        // commandable to the listener; it is consumed even when no listener is set.
        holder.getItemView().setOnLongClickListener(v -> {
            if (listener != null) {
                holder.name.setTextColor(ContextCompat.getColor(context, R.color.text_color_generic_2));
                listener.onLongClick(item.getCommandable());
            }
            return true;
        });
    }

    private void onBindSocketViewHolder(SocketViewHolder holder, int position) {
        final DeviceManagerListItem item = items.get(position);
        String name = item.getName();
        // Unnamed sockets fall back to their hardware id.
        if (TextUtils.isEmpty(name)) {
            name = item.getHwid();
        }
        holder.smartSocket.setText(name);
        holder.smartSocket.setChecked(item.isVisible());

        // The checkbox has already toggled when the click listener runs, so isChecked gives the
        // new visibility.
        holder.smartSocket.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSocketVisibilityChanged(item.getCommandable(), holder.smartSocket.isChecked());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Items with none of the three device types are the title items added by setItems.
        if (items.get(position).getType() == DeviceManagerListItem.ID_TYPE_CONTROLLER) return VIEW_TYPE_CONTROLLER;
        if (items.get(position).getType() == DeviceManagerListItem.ID_TYPE_GROUP) return VIEW_TYPE_GROUP;
        if (items.get(position).getType() == DeviceManagerListItem.ID_TYPE_SMART_SOCKET) return VIEW_TYPE_SMART_SOCKET;

        return VIEW_TYPE_SECTION_TITLE;
    }

    /**
     * The row id is the id of the item's commandable.
     */
    @Override
    public long getItemId(int position) {
        Commandable commandable = items.get(position).getCommandable();

        return commandable.getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CommandableViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView name;

        CommandableViewHolder(View view) {
            super(view);

            itemView = view;
            name = view.findViewById(R.id.text_devices_item_name);
        }

        View getItemView() {
            return itemView;
        }
    }

    public static class SocketViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        CheckBox smartSocket;

        SocketViewHolder(View view, Context context) {
            super(view);

            itemView = view;
            smartSocket = view.findViewById(R.id.checkBox_smart_socket);
            // The custom check drawable is set once per holder rather than on every bind.
            Drawable d = ContextCompat.getDrawable(context, R.drawable.jaltador_check_button);
            smartSocket.setButtonDrawable(d);
        }

        public View getItemView() {
            return itemView;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView sectionTitle;

        public HeaderViewHolder(View view, Context context) {
            super(view);

            itemView = view;

            sectionTitle = view.findViewById(R.id.text_devices_manger_section_title);
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * Callbacks for device rows; this adapter's binders fire onLongClick and
     * onSocketVisibilityChanged.
     */
    public interface ManageDeviceItemClickListener {
        void onLongClick(Commandable commandable);
        void onSocketVisibilityChanged(Commandable commandable, boolean visibility);
        void onClick(Commandable commandable);
    }
}
