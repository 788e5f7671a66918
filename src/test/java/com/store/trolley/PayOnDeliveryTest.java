/*
 * Places a cash-on-delivery order with 50 points redeemed and follows it through confirmation,
 * CheckoutFinal, the emptied cart, the account's new points and the orders list. It declines the
 * confirmation once and counts the server's orders, which shows nothing is sent until the user
 * says yes.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.CheckoutFinal;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.MyAccountFragment;
import com.store.trolley.Fragment.MyOrdersFragment;

import org.junit.Test;

import java.time.LocalDate;

/** Step 2, cash on delivery: "Place Order?", the order stored, CheckoutFinal, the cart and its points empty, the account's points reloaded. */
public class PayOnDeliveryTest extends CheckoutTestCase {

    @Test
    public void cashOrderIsPlacedAndListed() throws Exception {
        startApp();
        logIn();
        openCheckout();
        ((EditText) find(R.id.redeemPointsEditText)).setText("50");
        proceedToStep2();
        find(R.id.payCashButton).performClick();
        // Cash asks for confirmation before anything is sent.
        AlertDialog confirm = latestAlert();
        assertEquals("Place Order?", alertMessage(confirm));
        // Declining sends nothing. idle lets any queued work run before the orders are counted.
        answer(confirm, DialogInterface.BUTTON_NEGATIVE);
        idle();
        assertEquals(1, serverList("IPHOrder_Get").length());  // the seeded order alone
        find(R.id.payCashButton).performClick();
        // Saying yes this time places the order.
        answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        waitForBody(CheckoutFinal.class);
        assertEquals("1001", text(R.id.orderNumberTextView));
        // The delivery is today, the first date offered, in the default address's first slot.
        assertEquals(LocalDate.now().toString(), text(R.id.deliveryDateTextView));
        assertEquals("08:00 - 11:00", text(R.id.deliveryTimeTextView));
        assertEquals("33.00", text(R.id.amountTextView));  // 28.00, 10.00 delivery, less 50 points at 0.1
        assertTrue(Cart.lineItems.isEmpty());
        assertEquals("0", Cart.reward_points);  // the next order starts without them
        // Continue shopping returns to the Home tab.
        find(R.id.continueShoppingTextView).performClick();
        waitForBody(HomeWebview.class);
        assertEquals(0, Global.tabLayout.getSelectedTabPosition());

        Global.tabLayout.getTabAt(2).select();
        waitForBody(MyAccountFragment.class);
        assertEquals("233", text(R.id.rewardPointsTextView));  // 250, less 50, and 33 earned
        find(R.id.myOrdersButton).performClick();
        waitForBody(MyOrdersFragment.class);
        waitFor(() -> !Global.areOrdersDirty);  // IPHOrder_Get answered
        RecyclerView orders = (RecyclerView) find(R.id.myorderrecyclerview);
        waitFor(() -> orders.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, orders.getAdapter().getItemCount());  // newest first, then the seeded order
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        // The new order, 1001, is the top row.
        assertEquals("1001", ((TextView) row.findViewById(R.id.orderIdTextView)).getText().toString());
    }
}
