/*
 * Pays two orders for the seeded customer, the first with a new card that is saved and the second
 * with that saved card. The first pass also checks that the saved-cards screen can't proceed
 * without a selection. The second pass adds three items by search, picks the first saved-card row,
 * and checks the order number, the amount and the payment method the server recorded.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvatro.PaidGateway;
import com.store.trolley.Fragment.CheckoutFinal;
import com.store.trolley.Fragment.NewCardPaymentFragment;
import com.store.trolley.Fragment.SavedCardPaymentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Paying with a saved card, after a first order has saved one. */
public class SavedCardPaymentTest extends CheckoutTestCase {

    @Test
    public void savedCardPaysTheNextOrder() throws Exception {
        startApp();
        logIn();
        openCheckout();
        proceedToStep2();
        payNow();
        find(R.id.savedCardsTextView).performClick();
        waitForBody(SavedCardPaymentFragment.class);
        waitFor(() -> "Saved cards".equals(ShadowToast.getTextOfLatestToast()));  // none yet
        // With nothing selected, Proceed must only raise this toast and leave the screen in place.
        waitForToast("No Credit Card Selected!", () -> find(R.id.proceedSavedButton).performClick());
        find(R.id.newCardTextView).performClick();
        waitForBody(NewCardPaymentFragment.class);
        PaidGateway.set(true);
        enterCard(GOOD_CARD, "12/2099", "123");
        ((CheckBox) find(R.id.saveCardCheckbox)).setChecked(true);
        find(R.id.proceedButton).performClick();
        waitForBody(CheckoutFinal.class);

        addBySearch("arabic", 3);  // 3 x 3.25
        openCheckout();
        proceedToStep2();
        payNow();
        find(R.id.savedCardsTextView).performClick();
        waitForBody(SavedCardPaymentFragment.class);
        RecyclerView cards = (RecyclerView) find(R.id.creditCardsRecyclerView);
        // The rows bind only after the card list arrives and is laid out, so the test waits for
        // row 0 before reading it.
        waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null);
        View row = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("4242", ((TextView) row.findViewById(R.id.savedCardLast4TextView)).getText().toString());
        row.findViewById(R.id.savedCardContainer).performClick();
        find(R.id.proceedSavedButton).performClick();

        waitForBody(CheckoutFinal.class);
        assertEquals("1002", text(R.id.orderNumberTextView));
        assertEquals("19.75", text(R.id.amountTextView));  // 9.75 and 10.00 delivery
        // The test expects the first entry the server lists under IPHOrder_Get to be this second
        // order.
        assertEquals("Saved Credit Card", serverList("IPHOrder_Get").getJSONObject(0).getString("payment_method"));
    }
}
