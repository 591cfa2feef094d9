/*
 * Shows a dialog where the user enters the price of one kWh and picks a currency, both read from
 * and written back through SharedPrefHelper. onCreateView puts the inflated content into the base
 * dialog, preselects the stored currency and price, and limits typing with a decimal filter. On
 * Done the text is checked and stored with the selected spinner position. If the hosting activity
 * implements EditPriceListener it is told, so it can refresh, and then the dialog closes.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import eu.jaltador.android.R;
import eu.jaltador.android.databinding.EditUnitPriceDailogLayoutBinding;
import eu.jaltador.android.util.DecimalDigitsInputFilter;
import eu.jaltador.android.util.SharedPrefHelper;

/**
 * Sets the price of one kWh and its currency, used for the costs shown on the smart socket pages.
 */
public class EditPriceDialogFragment extends BaseCustomDialogFragment {

    public static EditPriceDialogFragment newInstance() {
        return new EditPriceDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame from createBaseView is what this method returns, and the inflated binding root
        // only becomes its content through setCustomContentView.
        View view = createBaseView(inflater, container);
        EditUnitPriceDailogLayoutBinding binding = EditUnitPriceDailogLayoutBinding.inflate(inflater, container, false);
        setCustomContentView(binding.getRoot());

        binding.currencySpinner.setAdapter(new ArrayAdapter<>(requireContext(),
                android.R.layout.simple_spinner_dropdown_item, SharedPrefHelper.AVAILABLE_CURRENCIES));
        // The spinner lists AVAILABLE_CURRENCIES in array order, so the stored index is a position
        // in that array. setUnitPrice later stores the spinner position in the same way.
        binding.currencySpinner.setSelection(SharedPrefHelper.getCurrencyUnitIndex(getActivity()));

        float price = SharedPrefHelper.getUnitPrice(getActivity());
        // A negative stored price leaves the field empty, so a stored -1 shows the empty field
        // instead of "-1.0".
        if (price >= 0) {
            binding.priceValue.setText(String.valueOf(price));
        }
        // Replaces any filters the field had with this single decimal filter.
        binding.priceValue.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(binding.priceValue, 3, 4)});

        binding.btnEditPriceDone.setOnClickListener(v -> {
            // Empty text is rejected before parsing. Text that Float.parseFloat can't read, such
            // as a lone ".", gets the invalid-entry error instead, and the dialog stays open in
            // both cases.
            if (TextUtils.isEmpty(binding.priceValue.getText())) {
                binding.tilPriceValue.setError(getString(R.string.hint_invalid_empty_value));
                return;
            }
            float newPrice;
            try {
                newPrice = Float.parseFloat(binding.priceValue.getText().toString());
            } catch (NumberFormatException e) {
                binding.tilPriceValue.setError(getString(R.string.hint_invalid_entry));
                return;
            }
            // Price and currency are stored together. The listener is called only when the hosting
            // activity implements EditPriceListener; otherwise the change is just stored.
            SharedPrefHelper.setUnitPrice(getActivity(), newPrice,
                    binding.currencySpinner.getSelectedItemPosition());
            if (getActivity() instanceof EditPriceListener) {
                ((EditPriceListener) getActivity()).onPriceChanged();
            }
            dismiss();
        });
        return view;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.menu_price_of_electricity);
    }

    public interface EditPriceListener {
        void onPriceChanged();
    }
}
