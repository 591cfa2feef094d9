/*
 * A dialog that shows a description header above a list of string choices and reports which choice
 * was tapped, or that the dialog was cancelled, to a listener. The factory methods pack the
 * choices, description, title and an optional colour map into the argument bundle. onCreateView
 * reads the choices and description back, builds the list, and hands it to the base class through
 * setCustomContentView. The listener is looked up again on every event, and each callback carries
 * the target request code so one listener can tell several of these dialogs apart.
 */
package eu.jaltador.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.GenericSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleChoiceDialogFragment extends BaseCustomDialogFragment
{
    private static final String ARG_CHOICES = "eu.jaltador.android.ARG_CHOICES";
    private static final String ARG_CUSTOM_COLORS = "eu.jaltador.android.ARG_CUSTOM_COLORS";
    private static final String ARG_DESCRIPTION = "eu.jaltador.android.ARG_DESCRIPTION";

    private ListView list;

    public static SingleChoiceDialogFragment newInstance(
            String title,
            ArrayList<String> choices,
            String description)
    {
        // Delegates with a null colour map, so the bundle holds a null entry under the colour key.
        return newInstance(title, choices, null, description);
    }

    public static SingleChoiceDialogFragment newInstance(
            String title,
            ArrayList<String> choices,
            HashMap<Integer, Integer> customColors,
            String description)
    {
        // Everything goes into the argument bundle rather than fields, so the dialog can rebuild
        // its list after the framework recreates the fragment.
        SingleChoiceDialogFragment fragment = new SingleChoiceDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CHOICES, choices);
        args.putString(ARG_DESCRIPTION, description);
        args.putString("eu.jaltador.android.ARG_TITLE", title);
        args.putSerializable(ARG_CUSTOM_COLORS, customColors);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View baseView = createBaseView(inflater, container);

        View content = inflater.inflate(
                R.layout.single_choice_dialog_fragment_layout, container, false);

        list = content.findViewById(R.id.list_single_choice);
        // The header takes list position 0, so a tap on the third choice arrives as position 3 and
        // is reported as index 2. The dialog is dismissed even when no listener is found.
        list.setOnItemClickListener((parent, view, position, id) ->
        {
            if (SingleChoiceDialogFragment.this.getListener() != null)
            {
                // position 0 is the header view
                SingleChoiceDialogFragment.this.getListener()
                        .onSingleChoicePicked(getTargetRequestCode(), position - 1);
            }

            dismiss();
        });

        // The description falls back to an empty string when the fragment has no arguments.
        View header = inflater.inflate(R.layout.single_choice_header, container, false);
        ((TextView) header.findViewById(R.id.text_description_single_choice))
                .setText(getArguments() != null
                         ? getArguments().getString(ARG_DESCRIPTION)
                         : "");

        // Passing false for isSelectable keeps the header from firing item clicks. The header is
        // added before setAdapter, which older ListView versions require.
        list.addHeaderView(header, null, false);

        // Without arguments or an attached activity no adapter is set, and the list shows only the
        // header.
        if (getArguments() != null && getActivity() != null)
        {
            ArrayList<String> choices =
                    (ArrayList<String>) getArguments().getSerializable(ARG_CHOICES);

            GenericSpinnerAdapter<String> spinnerAdapter = new GenericSpinnerAdapter<>(
                    getActivity(),
                    R.layout.generic_list_item,
                    choices);
            list.setAdapter(spinnerAdapter);
        }

        // The method returns the base view, not the inflated content, so the content must be
        // handed to the base class before returning.
        setCustomContentView(content);

        return baseView;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only a cancel (back press or outside touch) reaches this method, not the dismiss() after
        // a pick, so a listener never gets both callbacks for one showing.
        super.onCancel(dialog);

        if (SingleChoiceDialogFragment.this.getListener() != null)
        {
            SingleChoiceDialogFragment.this.getListener()
                    .onSingleChoiceCanceled(getTargetRequestCode());
        }
    }

    /**
     * Resolves the listener with the target fragment first, then the host activity. It returns
     * null when neither implements the interface, and callers then skip the callback.
     */
    private SingleChoiceDialogFragmentListener getListener()
    {
        if (getTargetFragment() instanceof SingleChoiceDialogFragmentListener)
        {
            return (SingleChoiceDialogFragmentListener) getTargetFragment();
        }
        else if (getActivity() instanceof SingleChoiceDialogFragmentListener)
        {
            return (SingleChoiceDialogFragmentListener) getActivity();
        }
        else
        {
            return null;
        }
    }

    /**
     * The choice index is zero-based into the choices list, because the header offset has already
     * been removed.
     */
    public interface SingleChoiceDialogFragmentListener
    {
        void onSingleChoicePicked(int requestCode, int choice);

        void onSingleChoiceCanceled(int requestCode);
    }
}
