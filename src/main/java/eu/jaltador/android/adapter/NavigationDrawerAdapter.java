/*
 * Builds the navigation drawer's rows from a few fixed menu entries plus entries switched on by
 * the smart-socket, login and demo flags, and binds each row into an item_drawer view. Each row
 * pairs an action id with its DrawerItem. A row's list position sets where it is shown, while
 * getItemId reports its id, and the two do not match. updateList rebuilds the rows when the
 * smart-socket flag changes and tells the attached list to redraw.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.util.Pair;

import eu.jaltador.android.R;
import eu.jaltador.android.ui.DrawerItem;

import java.util.ArrayList;

public class NavigationDrawerAdapter extends BaseAdapter {

    /**
     * Rows in display order: Pair.first is the id that getItemId returns, and Pair.second is the
     * item that is shown. setUpContent replaces the whole list.
     */
    private ArrayList<Pair<Integer, DrawerItem>> content;
    private Context context;

    /**
     * Fixed for the adapter's lifetime. Of the three flags, only the smart-socket flag can change
     * later, through updateList.
     */
    private final boolean loggedIn;

    private boolean isDemo;
    private boolean hasSmartSocket;


    public NavigationDrawerAdapter(Context context, boolean isDemo, boolean hasSmartSocket, boolean userLoggedIn) {
        this.context = context;
        this.isDemo = isDemo;
        this.hasSmartSocket = hasSmartSocket;
        this.loggedIn = userLoggedIn;
        setUpContent();
    }

    /**
     * The order of the adds is the display order, and the ids do not follow it (id 4 sits at
     * position 2). Five rows are always added and the login branch adds two, so the list holds 7
     * to 9 rows.
     */
    private void setUpContent() {
        content = new ArrayList<>();
        content.add(new Pair<>(0,
                new DrawerItem(context.getResources().getString(R.string.title_add_controller))));
        content.add(new Pair<>(1,
                new DrawerItem(context.getResources().getString(R.string.menu_create_group))));
        content.add(new Pair<>(4,
                new DrawerItem(context.getResources().getString(R.string.menu_manage_devices))));

        content.add(new Pair<>(2,
                new DrawerItem(context.getResources().getString(R.string.text_celsius_fahrenheit))));

        if (hasSmartSocket) {
            content.add(new Pair<>(3,
                    new DrawerItem(context.getResources().getString(R.string.menu_price_of_electricity))));
        }

        content.add(new Pair<>(5,
                new DrawerItem(context.getResources().getString(R.string.menu_support))));

        // Exactly two rows come from this branch. Create account is the only row with a subtitle.
        if (loggedIn) {
            content.add(new Pair<>(7,
                    new DrawerItem(context.getResources().getString(R.string.menu_invite_users))));
            content.add(new Pair<>(8,
                    new DrawerItem(context.getString(R.string.menu_using_voice_control))));
        } else {
            content.add(new Pair<>(9,
                    new DrawerItem(context.getString(R.string.menu_create_account),
                            context.getString(R.string.menu_create_account_subtitle))));
            content.add(new Pair<>(10,
                    new DrawerItem(context.getString(R.string.title_log_in))));
        }

        // When added, exit demo is always the last row.
        if (isDemo) {
            content.add(new Pair<>(6,
                    new DrawerItem(context.getResources().getString(R.string.title_menu_exit_demo))));
        }
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return content.get(position).second;
    }

    /**
     * With a smart socket, position 4 gives id 3. Without one, position 4 gives id 5 (support), so
     * act on the id, not the position.
     */
    @Override
    public long getItemId(int position) {
        return content.get(position) != null ? content.get(position).first : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerItem drawerItem = (DrawerItem) getItem(position);
        ViewHolder holder = new ViewHolder();

        // A view is inflated only when none is recycled. The holder is kept as the view's tag so
        // recycled views skip findViewById, and the holder created above is then discarded.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_drawer, null);
            holder.title = (TextView) convertView.findViewById(R.id.text_drawer_item_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.text_drawer_item_subtitle);
            holder.bottomSeparator = convertView.findViewById(R.id.separator_list_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(drawerItem.getTitle());
        // Both branches are needed because a recycled view keeps its old visibility. GONE lets a
        // row without a subtitle take no space for it.
        if (!TextUtils.isEmpty(drawerItem.getSubtitle())) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(drawerItem.getSubtitle());
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }

        // The separator is shown only under the last row, and it is reset on every bind for the
        // same recycling reason.
        if (position == content.size() - 1) {
            holder.bottomSeparator.setVisibility(View.VISIBLE);
        } else {
            holder.bottomSeparator.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Does nothing when the flag is unchanged. Otherwise it rebuilds first and then notifies, so
     * getCount and getView read the new list.
     */
    public void updateList(boolean hasSmartSocket) {
        if (this.hasSmartSocket != hasSmartSocket) {
            this.hasSmartSocket = hasSmartSocket;
            setUpContent();
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        TextView title;
        TextView subTitle;
        View bottomSeparator;
    }
}
