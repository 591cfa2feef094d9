/*
 * Builds the support screen: four links that open email or web pages, a description field, and a
 * multi-choice list of the user's devices. Devices load in two asynchronous steps, controllers
 * first and then smart sockets, into one shared list that displayContent turns into rows. When
 * there is more than one device, row 0 is an extra "all devices" row, and index shifts every later
 * row back to its list entry. Submitting copies the checked rows into selected, adds the chosen
 * devices' details to the description and opens an email chooser. The device list and the
 * selection are saved in the instance state, so a recreated screen does not reload from the
 * database.
 */
package eu.jaltador.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import eu.jaltador.android.R;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.SmartSocket;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

import timber.log.Timber;

public class HelpFragment extends BaseFragment {

    public static final String MESSAGE_RFC822 = "message/rfc822";

    public static final String MAILTO = "mailto:";

    /**
     * Marker stored in selected in place of a hwid when the "all devices" row is checked;
     * displayContent looks for it before any hwid and then checks every row.
     */
    private static final String SELECT_ALL = "eu.jaltador.android.STATE_SELECTION";
    private static final String STATE_CONTROLLERS = "eu.jaltador.android.STATE_CONTROLLERS";
    private static final String STATE_SELECTION = "eu.jaltador.android.STATE_SELECTION";

    private EditText message;
    private TextView listHeader;
    private ListView list;

    /**
     * index is the offset from a list row to a controllers entry: 1 when the "all devices" row
     * comes first, 0 otherwise. For example, with three devices, rows 1 to 3 map to entries 0 to
     * 2.
     */
    private boolean moreThanOne;
    private int index;
    private ArrayAdapter<String> adapter;

    /**
     * Holds Controller entries followed by SmartSocket entries, in load order; it is null until
     * the controllers load succeeds, which is how onCreateView decides whether to load.
     */
    private ArrayList<Commandable> controllers;
    /**
     * Hwids of the checked devices, plus the SELECT_ALL marker when that row is checked;
     * updateSelection rebuilds it from the list's check states.
     */
    private HashSet<String> selected;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_fragment_layout, container, false);

        // recover state
        if (savedInstanceState != null) {
            // A restored device list makes controllers non-null, so the database load below is
            // skipped and the rows are rebuilt from the saved devices and selection.
            controllers = (ArrayList<Commandable>) savedInstanceState.getSerializable(STATE_CONTROLLERS);
            selected = (HashSet<String>) savedInstanceState.getSerializable(STATE_SELECTION);
        }

        TextView textEmail = v.findViewById(R.id.text_mail_support);
        TextView textWeb = v.findViewById(R.id.text_web_support);
        TextView textGuides = v.findViewById(R.id.button_manuals_guides);
        TextView textPrivacy = v.findViewById(R.id.button_privacy_policy);

        listHeader = v.findViewById(R.id.text_list_controllers);

        message = v.findViewById(R.id.help_editText_description);
        list = v.findViewById(R.id.help_listView_devices);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setDivider(null);
        TextView textButton = v.findViewById(R.id.help_button);

        textEmail.setOnClickListener(view -> {

            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            // A listener can fire after the fragment is detached, when getActivity() is null; each
            // click handler returns early in that case.
            if (getActivity() == null) {
                return;
            }

            emailIntent.setType(MESSAGE_RFC822);

            // The mailto: prefix plus the support address makes ACTION_SENDTO target only apps
            // that handle that email address.
            emailIntent.setData(Uri.parse(MAILTO + getActivity().getResources().getString(R.string.text_email_support)));

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.text_email_subject));
            getActivity().startActivity(Intent.createChooser(emailIntent, getActivity().getResources().getString(R.string.text_chooser_title)));
        });

        textGuides.setOnClickListener(view -> {

            if (getActivity() == null) {
                return;
            }

            Timber.d("opening page - %s", getActivity().getResources().getString(R.string.link_manuals_guides));
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getActivity().getResources().getString(R.string.link_manuals_guides))));
        });

        textWeb.setOnClickListener(view -> {

            if (getActivity() == null) {
                return;
            }

            Timber.d("opening page - http://" + getActivity().getResources().getString(R.string.text_web_support));
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://" + getActivity().getResources().getString(R.string.text_web_support))));
        });

        textPrivacy.setOnClickListener(view -> {

            if (getActivity() == null) {
                return;
            }

            Timber.d("opening page -%s", getActivity().getResources().getString(R.string.text_support_privacy_policy));
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getActivity().getResources().getString(R.string.text_support_privacy_policy))));
        });

        textButton.setOnClickListener(view -> {
            submitForm();
        });

        // Controllers is still null on first creation, or when state was saved before loading
        // finished; in both cases the load starts again.
        if (controllers == null) {
            startLoadContent();
        } else {
            displayContent();
        }

        return v;
    }

    /**
     * An empty description gets an inline error and nothing is sent. Otherwise the method
     * refreshes the selection from the checkboxes, builds a report of one device-info line plus
     * one line per selected device, and sends it with the user's text as a support email.
     */
    private void submitForm() {

        boolean isValid = true;

        if (TextUtils.isEmpty(message.getText())) {

            if (getActivity() != null) {
                message.setError(getActivity().getResources().getString(R.string.hint_invalid_description));
            }

            isValid = false;
        } else {

            message.setError(null);
        }

        if (isValid) {

            // This must run before the loop so that selected reflects the current checkboxes and
            // not the state from the last save.
            updateSelection();

            // message
            String data = "Send from - " + Build.MANUFACTURER + " Model - " + Build.MODEL + "\n";

            // controllers / smart outlets
            if (controllers != null && controllers.size() != 0) {
                for (Commandable commandable : controllers) {

                    // controllers
                    if (commandable instanceof Controller) {
                        Controller controller = (Controller) commandable;
                        if (selected != null && selected.contains(controller.getHwid())) {
                            // Each selected controller adds one line with its firmware, type,
                            // hwid, pump manufacturer and pump model.
                            data += " / Firmware=" + controller.getFirmwareVersion() + " / Type=" + controller.getControllerType() + " / HWID=" + controller.getHwid() + " / PumpManf=" + controller.getPump().getManufacturerName() + " / PumpModel=" + controller.getPump().getModelId() + " \n";
                        }
                    }

                    // smart outlets
                    if (commandable instanceof SmartSocket) {

                        SmartSocket socket = (SmartSocket) commandable;

                        if (selected != null && selected.contains(socket.getHwid())) {

                            data += " / Version=" + socket.getVersion() + " / HWID=" + socket.getHwid() + " \n";
                        }
                    }
                }
            }

            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            if (getActivity() == null) {
                return;
            }

            emailIntent.setType(MESSAGE_RFC822);
            emailIntent.setData(Uri.parse(MAILTO + getActivity().getResources().getString(R.string.text_email_support)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.text_email_subject));
            // The body is the user's description, a blank line, then the device report.
            emailIntent.putExtra(Intent.EXTRA_TEXT, message.getText() + "\n\n" + data);

            try {
                // resolveActivity returns null when no installed app handles the intent, so a
                // toast is shown instead. The catch covers a launch that still fails.
                if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivityForResult(Intent.createChooser(emailIntent, getActivity().getResources().getString(R.string.text_chooser_title)), 1);

                } else {

                    //Display error message
                    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException ex) {

                //Display error message
                Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Start load content
     */
    private void startLoadContent() {
        // If the controllers load fails, controllers stays null and displayContent leaves the
        // views unchanged. If only the sockets load fails, the controllers already gathered are
        // still shown.
        Timber.d("startLoadContent()");

        DatabaseUtil.loadControllers(true, new DatabaseUtil.ControllersLoadListener() {

            @Override
            public void onControllersLoaded(ArrayList<Controller> controllersLoaded) {

                if (getActivity() == null) {
                    return;
                }

                // A fresh list replaces any earlier one, so a repeated load does not add
                // duplicates.
                controllers = new ArrayList<>();

                controllers.addAll(controllersLoaded);

                DatabaseUtil.loadAllSmartSockets(getActivity(), true, new DatabaseUtil.SmartSocketsLoadAllListener() {
                    @Override
                    public void onSmartSocketsLoadedAll(ArrayList<SmartSocket> sockets) {

                        Timber.d("onSmartSocketsLoadedAll");

                        // Sockets come after the controllers, so list rows follow the same order.
                        controllers.addAll(sockets);

                        // display content
                        displayContent();
                    }

                    @Override
                    public void onSmartSocketsLoadingAllFailed() {

                        Timber.d("onSmartSocketsLoadingAllFailed");

                        // display content
                        displayContent();
                    }
                });
            }

            @Override
            public void onControllersLoadingFailed() {

                Timber.d("onControllersLoadingFailed");

                // display content
                displayContent();
            }
        });
    }

    /**
     * Display content
     */
    private void displayContent() {

        // A null list means loading has not finished or has failed, so nothing is drawn. An empty
        // list hides the header and the list completely.
        if (getActivity() == null || controllers == null) {
            return;
        }

        if (controllers.size() == 0) {

            listHeader.setVisibility(View.GONE);

            list.setVisibility(View.GONE);

            // return
            return;
        }

        Timber.d("displayContent()");

        // controllers
        moreThanOne = this.controllers.size() > 1;

        index = moreThanOne ? 1 : 0;

        // init
        String[] values = new String[moreThanOne ? this.controllers.size() + 1 : 1];

        if (moreThanOne) {

            // init controller
            values[0] = getActivity().getString(R.string.label_all_devices);

            // init rest of controllers (plus smart sockets)
            for (int i = 0; i < this.controllers.size(); i++) {
                values[i + 1] = getCommandableName(this.controllers.get(i)).toUpperCase(Locale.ENGLISH);
            }

        } else {

            // init controller
            values[0] = getCommandableName(this.controllers.get(0)).toUpperCase(Locale.ENGLISH);
        }

        // adapter
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_multiple_choice, values);

        // assign adapter
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Keeps the "all devices" row consistent with the rest. Checking it checks every row,
        // unchecking it clears every row, and toggling any other row unchecks it. With a single
        // device this does nothing.
        list.setOnItemClickListener((parent, view, position, id) -> {

            // get list
            SparseBooleanArray checked = list.getCheckedItemPositions();

            if (moreThanOne) {

                // select all / unselect all / select
                if (position == 0 && checked.get(0)) {

                    selectAll();

                } else if (position == 0 && !checked.get(0)) {

                    unSelectAll();

                } else {

                    list.setItemChecked(0, false);
                }
            }
        });

        // calc
        int heightList = getActivity().getResources().getDimensionPixelSize(R.dimen.action_bar_norm);
        // The list height is fixed to the row count times one row-height dimension; for example,
        // four rows at 48 px give 192 px.
        list.getLayoutParams().height = adapter.getCount() * heightList;

        // On first display there is no saved selection, so an empty set leaves every row
        // unchecked.
        if (selected == null) {
            selected = new HashSet<>();
        }

        // controller
        if (selected.contains(SELECT_ALL)) {

            // select all
            selectAll();

            // logging
            Timber.d("displayContent - selected: All");

        } else {

            for (int i = 0; i < this.controllers.size(); i++) {

                // Row i + index skips the leading "all devices" row when it exists.
                list.setItemChecked(i + index, selected.contains(this.controllers.get(i).getHwid()));

                // logging
                Timber.d("displayContent - selected: %s", this.controllers.get(i).getId());
            }
        }
    }

    /**
     * Update selection by content of checkboxes
     */
    private void updateSelection() {

        // The method rebuilds selected from the list's checked positions. It does nothing until
        // both the list and the set exist.
        if (list == null || selected == null) {
            return;
        }

        // get list
        SparseBooleanArray checked = list.getCheckedItemPositions();

        selected.clear();

        // iterate
        for (int i = 0; i < list.getChildCount(); i++) {

            if (checked.get(i)) {

                // logging
                Timber.d("onSaveInstanceState - Item %s is checked", i);

                // When there is more than one device, row 0 stands for all devices and is stored
                // as the marker, not as a hwid.
                if (i == 0 && moreThanOne) {

                    selected.add(SELECT_ALL);

                } else {

                    // Subtracting index maps the row back to its list entry; for example, with
                    // index 1, row 2 gives controllers.get(1).
                    selected.add(controllers.get(i - index).getHwid());
                }
            }
        }
    }

    /**
     * Select all
     */
    private void selectAll() {

        // logging
        Timber.d("selectAll()");

        // Every row is checked, including row 0 when present, so each device hwid is also recorded
        // by updateSelection.
        for (int i = 0; i < adapter.getCount(); i++) {

            list.setItemChecked(i, true);
        }
    }

    /**
     * Unselect all
     */
    private void unSelectAll() {

        // logging
        Timber.d("unSelectAll()");

        for (int i = 0; i < adapter.getCount(); i++) {

            list.setItemChecked(i, false);
        }
    }

    /**
     * Get commandable name
     *
     * @param commandable Commandable
     * @return String
     */
    private String getCommandableName(Commandable commandable) {

        // A smart socket with no name falls back to its hwid; other types use getName as it is.
        if (commandable instanceof SmartSocket) {

            SmartSocket socket = (SmartSocket) commandable;

            return TextUtils.isEmpty(socket.getName()) ? socket.getHwid() : socket.getName();
        }

        return commandable.getName();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved device list may be null when loading has not finished; onCreateView then loads
        // again.
        super.onSaveInstanceState(outState);

        // save state
        outState.putSerializable(STATE_CONTROLLERS, controllers);

        if (list != null && selected != null) {

            selected.clear();

            // The selection is refreshed from the checkboxes before saving, so the restored state
            // matches what was on screen.
            updateSelection();
        }

        outState.putSerializable(STATE_SELECTION, selected);
    }
}
