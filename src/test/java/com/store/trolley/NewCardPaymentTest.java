/*
 * Follows a new-card payment from step 2. It goes through the empty-field errors, the expiry
 * picker dialog and a refusal while the gateway answers unpaid. Next come a Luhn failure and
 * finally a paid, saved card. PaidGateway is a static switch that CheckoutTestCase's @After
 * resets, so setting it here does not carry into later tests. The last checks read the server's
 * card and order lists to confirm the save and the payment method.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garvatro.PaidGateway;
import com.store.trolley.Fragment.CheckoutFinal;

import org.json.JSONArray;
import org.junit.Test;

import java.util.Calendar;

/**
 * Paying with a new card. The gateway stand-in answers unpaid, so every card ends on
 * "Invalid Card, Please try again." until the test sets it to paid.
 */
public class NewCardPaymentTest extends CheckoutTestCase {

    @Test
    public void newCardIsCheckedThenPaidAndSaved() throws Exception {
        startApp();
        logIn();
        openCheckout();
        proceedToStep2();
        payNow();
        // With every field empty, proceeding flags each one. The expiry field reports invalid
        // input rather than required.
        find(R.id.proceedButton).performClick();
        assertEquals("Required", ((EditText) find(R.id.cardNumberEditText)).getError());
        assertEquals("Invalid Input!", ((TextView) find(R.id.expiryDateEditText)).getError());
        assertEquals("Required", ((EditText) find(R.id.cvvEditText)).getError());

        // Clicking expiry shows a dialog fragment, and the test waits until its view exists before
        // touching the pickers.
        find(R.id.expiryDateEditText).performClick();
        waitFor(() -> picker() != null && picker().getView() != null);
        DialogFragment picker = picker();
        // Two years ahead keeps the date valid. Month 3 and that year come back as 03/year.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        ((NumberPicker) picker.getView().findViewById(R.id.expiryDateSpinner)).setValue(3);
        ((NumberPicker) picker.getView().findViewById(R.id.expiryYearSpinner)).setValue(year);
        picker.getView().findViewById(R.id.doneExpiryDialogButton).performClick();
        assertEquals("03/" + year, text(R.id.expiryDateEditText));

        ((EditText) find(R.id.cardNumberEditText)).setText(GOOD_CARD);  // valid, but the gateway is unpaid
        ((EditText) find(R.id.cvvEditText)).setText("123");
        // A well-formed number still ends in this toast while the gateway answers unpaid.
        waitForToast("Invalid Card, Please try again.", () -> find(R.id.proceedButton).performClick());

        PaidGateway.set(true);
        ((EditText) find(R.id.cardNumberEditText)).setText("4242424242424241");  // fails Luhn
        // Now that the gateway is paid, a wrong check digit alone is enough to get the same toast.
        waitForToast("Invalid Card, Please try again.", () -> find(R.id.proceedButton).performClick());
        ((EditText) find(R.id.cardNumberEditText)).setText(GOOD_CARD);
        ((CheckBox) find(R.id.saveCardCheckbox)).setChecked(true);
        // With save checked, this attempt is paid and the card is stored.
        find(R.id.proceedButton).performClick();
        waitForBody(CheckoutFinal.class);
        // The new order is 1001, for 38.00: the saved cart plus delivery.
        assertEquals("1001", text(R.id.orderNumberTextView));
        assertEquals("38.00", text(R.id.amountTextView));
        JSONArray cards = serverList("IPHCard_Get");
        assertEquals(1, cards.length());
        // The stored card shows only its last four digits.
        assertEquals("4242", cards.getJSONObject(0).getString("last4"));
        assertEquals("Credit Card", serverList("IPHOrder_Get").getJSONObject(0).getString("payment_method"));
    }

    /**
     * Finds the expiry dialog by the tag it is shown under. It returns null until the dialog has
     * been added.
     */
    private DialogFragment picker() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Expiry Date");
    }
}
