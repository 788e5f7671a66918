package com.store.trolley;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatro.PaidGateway;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.CartFragment;
import com.store.trolley.Fragment.CheckOutStep1Fragment;
import com.store.trolley.Fragment.CheckOutStep2Fragment;
import com.store.trolley.Fragment.NewCardPaymentFragment;
import com.store.trolley.Fragment.SearchFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;

/**
 * The steps a user takes to reach checkout: log in (the seeded saved cart, 2 x Full Cream Milk
 * and 1 x White Sandwich Bread, 28.00, fills the cart), add products by search, open the cart and
 * press Checkout.
 */
public abstract class CheckoutTestCase extends ShopTestCase {

    /** A VISA number that passes the Luhn check. */
    static final String GOOD_CARD = "4242424242424242";

    @Before
    public void noOrdersLoaded() {
        Global.orders.clear();
        Global.areOrdersDirty = true;
    }

    @After
    public void unpaid() {
        PaidGateway.set(false);
    }

    /** Searches on the Search tab and presses + on the first result that many times. */
    protected void addBySearch(String word, int times) throws Exception {
        Global.tabLayout.getTabAt(1).select();
        waitForBody(SearchFragment.class);
        EditText box = (EditText) find(R.id.searchEditText);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) find(R.id.searchrecyclelist);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View plus = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.incrementQuantityButton);
        for (int i = 0; i < times; i++) {
            plus.performClick();
        }
    }

    /** Tab 3, Checkout: step 1 with the default address's time slots loaded. */
    protected CheckOutStep1Fragment openCheckout() throws Exception {
        Global.tabLayout.getTabAt(3).select();
        waitForBody(CartFragment.class);
        find(R.id.checkoutButton).performClick();
        CheckOutStep1Fragment step1 = waitForBody(CheckOutStep1Fragment.class);
        Spinner times = (Spinner) find(R.id.timeSlotSpinner);
        waitFor(() -> times.getCount() > 0 && !Global.orderPlaceable.timeslot_id.isEmpty());
        return step1;
    }

    protected CheckOutStep2Fragment proceedToStep2() throws Exception {
        find(R.id.proceedToPaymentButton).performClick();
        return waitForBody(CheckOutStep2Fragment.class);
    }

    protected NewCardPaymentFragment payNow() throws Exception {
        find(R.id.payNowButton).performClick();
        return waitForBody(NewCardPaymentFragment.class);
    }

    protected void enterCard(String number, String expiry, String cvv) {
        ((EditText) find(R.id.cardNumberEditText)).setText(number);
        ((TextView) find(R.id.expiryDateEditText)).setText(expiry);
        ((EditText) find(R.id.cvvEditText)).setText(cvv);
    }

    /** Runs the action and waits for the toast it shows. */
    protected void waitForToast(String text, Runnable action) throws Exception {
        int before = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The data of the server's reply to a service, asked for the seeded customer. */
    protected JSONArray serverList(String service) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "/" + service + ".php").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"data\": {\"customer_id\": \"" + ShopServer.SEED_CUSTOMER_ID + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
        }
    }

    protected AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected String alertMessage(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
    }
}
