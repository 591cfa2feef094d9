/*
 * Supplies one pager page per commandable. Smart sockets get a socket fragment; everything else
 * gets a controller edit fragment paired with its matching conf. setData copies the given lists
 * into the adapter's own lists, rebuilds a parallel id list in the same order and notifies the
 * pager. The pager then asks getItemPosition whether each live page keeps its place or is dropped.
 */
package eu.jaltador.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.fragment.CommandableIdProvider;
import eu.jaltador.android.fragment.SmartSocketFragment;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.util.LangUtilKt;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class ControllersPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must be an Activity, because setData casts it to check whether the activity is finishing.
     */
    Context context;
    ArrayList<Commandable> commandables;
    /**
     * Ids of the commandables in the same order, rebuilt by every setData call.
     */
    ArrayList<Long> commandableIds;
    ArrayList<Conf> confs;

    public ControllersPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<Commandable> commandables, ArrayList<Conf> confs) {
        super(fragmentManager);
        this.context = context;

        setData(commandables, confs);
    }

    /**
     * Controllers match a conf by controller id and groups by group id; the first match wins, and
     * null comes back for other types or when nothing matches.
     */
    public Conf getConf(Commandable commandable) {
        if (commandable instanceof Controller) {
            Controller controller = (Controller) commandable;

            for (Conf conf : confs) {
                if (conf.getControllerId() == controller.getId()) {
                    return conf;
                }
            }
        }
        if (commandable instanceof Group) {
            Group group = (Group) commandable;

            for (Conf conf : confs) {
                if (conf.getGroupId() == group.getId()) {
                    return conf;
                }
            }
        }

        return null;
    }

    @Override
    public Fragment getItem(int position) {
        Commandable commandable = commandables.get(position);

        if (commandable instanceof SmartSocket) {
            return SmartSocketFragment.newInstance((SmartSocket)commandable);
        }

        // The conf passed here is null when getConf finds no match.
        return ControllerEditFragment.Companion.newInstance(commandable, getConf(commandable));
    }

    @Override
    public int getCount() {
        return LangUtilKt.sizeOf(commandables);
    }

    public void setData(ArrayList<Commandable> commandables, ArrayList<Conf> confs) {
        // While the activity is finishing, the adapter's lists are left as they were.
        Activity activity = (Activity) context;

        if (activity.isFinishing()) {
            Timber.d("set Data activity is finishing");
            return;
        }
        // Null inputs are treated as empty lists.
        if (commandables == null) {
            commandables = new ArrayList<>();
        }
        if (confs == null) {
            confs = new ArrayList<>();
        }
        // Existing list instances are reused and refilled, so the adapter never holds the caller's
        // lists.
        if (this.commandables != null) {
            this.commandables.clear();
        } else {
            this.commandables = new ArrayList<>();
        }

        this.commandables.addAll(commandables);

        commandableIds = new ArrayList<>();
        for (Commandable commandable : this.commandables) {
            commandableIds.add(commandable.getId());
        }

        if (this.confs != null) {
            this.confs.clear();
        } else {
            this.confs = new ArrayList<>();
        }

        this.confs.addAll(confs);

        // Makes the pager call getItemPosition for each live page.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Timber.d("destroyItem");

        // An IllegalStateException from the base class while removing the page is logged and
        // swallowed so it does not propagate.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            Timber.e(e, "destroyItem ");
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages that do not implement CommandableIdProvider keep -1.
        long commandableId = -1;

        if (object instanceof CommandableIdProvider) {
            commandableId = ((CommandableIdProvider)object).getCommandableId();
        }

        ArrayList<ArrayList<Long>> notNullList = new ArrayList<>(Arrays.asList(commandableIds));
        int commandableIndex = notNullList.indexOf(commandableId);

        if (commandableIndex >= 0) {
            return commandableIndex;
        } else {
            // POSITION_NONE tells the pager to remove the page and build a fresh one through
            // getItem.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }
}
