/*
 * Drives the cart tab through the running app, from adding a product on a category grid to editing
 * its lines and checking out. The helpers for this navigation come from BrowseTestCase. One test
 * follows a single line through + and - until the cart is empty. The other starts with a saved
 * login and checks two things: checkout first demands the customer's details, and the saved cart
 * merges with lines added before it loaded. Both tests read state through the views as well as
 * through the Cart and Global statics that the screens share.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.CartFragment;
import com.store.trolley.Fragment.CheckOutStep1Fragment;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.MyAccountFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The cart on tab 3. */
public class CartTest extends BrowseTestCase {

    /**
     * Selects tab 3 and waits until CartFragment is the body before returning its list. Without
     * the wait, callers could read the previous body's views.
     */
    private RecyclerView openCart() throws Exception {
        Global.tabLayout.getTabAt(3).select();
        waitForBody(CartFragment.class);
        return list(R.id.cartRecyclerView);
    }

    /**
     * Reads the total from the current body, so the value is valid only while the cart is the
     * body.
     */
    private String cartTotal() {
        return text(body().getView(), R.id.cartTotalTextView);
    }

    /** + and - change the line and both totals; - at 1 asks first; the emptied cart returns Home. */
    @Test
    public void cartLinesFollowPlusAndMinus() throws Exception {
        startApp();
        openCategoryFromHome("21", "Fresh Fruits");
        // Row 1 of Fresh Fruits is Bananas at 4.99. A single + puts it in the cart before the cart
        // tab is opened.
        row((RecyclerView) find(R.id.recylerproductlist), 1).findViewById(R.id.plus_icon).performClick();
        RecyclerView lines = openCart();
        View bananas = row(lines, 0);
        assertEquals("Bananas", text(bananas, R.id.product_name));
        assertEquals("4.99", cartTotal());
        // One more raises the line to 2 x 4.99 = 9.98, which shows both in the cart and in the
        // shared header view.
        bananas.findViewById(R.id.incrementQuantityButton).performClick();
        assertEquals("2", text(bananas, R.id.product_quantity));
        assertEquals("9.98", cartTotal());
        assertEquals("9.98", Global.totalAmount.getText().toString());
        // The latest dialog is kept here so the next step can show that going from 2 to 1 opens no
        // dialog of any kind.
        Dialog loading = ShadowDialog.getLatestDialog();
        bananas.findViewById(R.id.decrementQuantityButton).performClick();
        assertEquals("1", text(bananas, R.id.product_quantity));
        assertSame(loading, ShadowDialog.getLatestDialog());

        // At quantity 1, - asks before removing the line instead of dropping it to 0.
        bananas.findViewById(R.id.decrementQuantityButton).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to remove this item?", text(ask.getWindow().getDecorView(), android.R.id.message));
        // Answering no leaves the line at quantity 1.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, Cart.lineItems.get(0).getQuantity());
        bananas.findViewById(R.id.decrementQuantityButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming empties the cart. That sends the user to the Home tab with a toast and resets
        // the header to 0.00.
        waitForBody(HomeWebview.class);
        assertEquals(0, Global.tabLayout.getSelectedTabPosition());
        assertEquals("Cart is Empty!", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", Global.totalAmount.getText().toString());
    }

    /**
     * Checkout sends a customer whose details are not loaded (the app started with a saved login)
     * to tab 2; once they are, on to step 1. The saved cart adds to the lines already there.
     */
    @Test
    public void checkoutNeedsALoggedInCustomer() throws Exception {
        // The login is saved before the app starts, so the app opens logged in but without the
        // customer's details loaded.
        saveLogin();
        startApp();
        row(openCategoryFromHome("31", "Milk & Laban"), 0).findViewById(R.id.plus_icon).performClick();
        openCart();
        // This first checkout comes before the details are in. It goes to the account tab with a
        // login toast instead of step 1.
        find(R.id.checkoutButton).performClick();
        waitForBody(MyAccountFragment.class);
        assertEquals(2, Global.tabLayout.getSelectedTabPosition());
        assertEquals("Please Login to continue.", ShadowToast.getTextOfLatestToast());

        // The saved cart's 2 x milk adds to the 1 already in the cart, making 3 x 11.00 = 33.00.
        // With the bread at 6.00 the total is 39.00, across two lines.
        RecyclerView lines = openCart();
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("3", text(row(lines, 0), R.id.product_quantity));
        assertEquals("39.00", cartTotal());
        // By now the details are loaded, so checkout reaches step 1 and the order carries the
        // seeded customer's id.
        find(R.id.checkoutButton).performClick();
        waitForBody(CheckOutStep1Fragment.class);
        assertEquals(ShopServer.SEED_CUSTOMER_ID, Global.orderPlaceable.customer_id);
    }
}
