/*
 * Lets the user pick a card expiry month (1 to 12) and a year, from the current year to fifty
 * years later, on two NumberPickers. On Done it writes the choice as "MM/YYYY" into the expiry
 * date field of the hosting activity and closes. The activity must therefore contain that field.
 * The dialog only writes to it and never reads it.
 */
package com.store.trolley.Fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.store.trolley.R;

import java.util.Calendar;

/**
 * Dialog for picking a card expiry month and year; writes the result
 * into the activity's expiry date field.
 */
public class ExpiryDateDialogFragment extends DialogFragment {
    TextView expiryTV;
    NumberPicker expiryMonthPicker;
    NumberPicker expiryYearPicker;
    private Button doneExpiryDialogButton;


    public ExpiryDateDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ExpiryDateDialogFragment.
     */
    public static ExpiryDateDialogFragment newInstance() {

        return new ExpiryDateDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.expiry_date_dialog, container);

        // Removes the title bar. Window.requestFeature must be called before the dialog's window
        // content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Looked up in the activity, not in this dialog's layout, because the result belongs in
        // the payment form behind the dialog.
        expiryTV = (TextView) getActivity().findViewById(R.id.expiryDateEditText);
        expiryMonthPicker = (NumberPicker) view.findViewById(R.id.expiryDateSpinner);
        expiryYearPicker = (NumberPicker) view.findViewById(R.id.expiryYearSpinner);
        doneExpiryDialogButton = (Button) view.findViewById(R.id.doneExpiryDialogButton);
        expiryMonthPicker.setMinValue(1);
        expiryMonthPicker.setMaxValue(12);

        // The year range is relative to the device clock. If the current year is Y, the picker
        // offers Y through Y+50.
        Calendar c = Calendar.getInstance();
        Log.e("Current time => " , c.getTime() + "");
        int year = c.get(Calendar.YEAR);

        expiryYearPicker.setMinValue(year);
        expiryYearPicker.setMaxValue(year+50);
        doneExpiryDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pads single-digit months so the month part is always two characters: month 3
                // becomes "03/Y" and month 11 becomes "11/Y".
                if(expiryMonthPicker.getValue()<10)
                    expiryTV.setText("0"+expiryMonthPicker.getValue()+"/"+expiryYearPicker.getValue());
                else
                    expiryTV.setText(expiryMonthPicker.getValue()+"/"+expiryYearPicker.getValue());
                dismiss();
            }
        });
        return view;
    }


}
