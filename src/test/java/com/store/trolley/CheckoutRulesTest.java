/*
 * Checks checkout's money and order-data rules through the real screens: the coupon threshold, the
 * clamping of typed reward points, the expiry date for a new card, and the order JSON that is sent
 * and then cleared. Each test logs in as the seeded user, who holds 250 points. It then uses
 * CheckoutTestCase's helpers to reach step 1 or beyond.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.CheckoutFinal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Calendar;

/** The rules checkout rests on, on the seeded user's saved cart (28.00, 10.00 delivery). */
public class CheckoutRulesTest extends CheckoutTestCase {

    /**
     * Expects a coupon to be refused below 100. It then types point amounts and, after each one,
     * checks the four digit switchers, the redeemed amount, the total and Cart.reward_points.
     */
    @Test
    public void pointsAreClampedToTheBalanceAndACouponNeedsAHundred() throws Exception {
        startApp();
        logIn();
        openCheckout();
        // The total is 28.00 plus 10.00 delivery, with nothing redeemed yet.
        assertEquals("38.00", text(R.id.totalTextView));
        ((EditText) find(R.id.couponEditText)).setText("SAVE10");
        find(R.id.applyDiscountButton).performClick();
        // 38.00 is not above 100, so even a valid code is refused with this toast.
        assertEquals("Your order total must be above 100 AED", ShadowToast.getTextOfLatestToast());

        // {typed, points left (one digit a switcher), redeemed at 0.1 a point, total, claimed}
        String[][] cases = {{"1000", "0000", "25.00", "13.00", "250"}, {"5", "0250", "0.00", "38.00", "0"},
                {"120", "0130", "12.00", "26.00", "120"}, {"", "0250", "0.00", "38.00", "0"}};
        // Worked cases: 1000 is more than the 250 held, so it is clamped to 250. That is worth
        // 25.00 and leaves 38.00 - 25.00 = 13.00. Typing 5 claims nothing. Typing 120 leaves 130
        // points and takes 12.00 off, for a total of 26.00.
        EditText points = (EditText) find(R.id.redeemPointsEditText);
        // The cases run in order on one field, so each must also undo the one before it, as the
        // pair 120 then empty shows.
        for (String[] c : cases) {
            points.setText(c[0]);
            // The typed text is passed as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], digit(R.id.rewardpointSpinner1000s) + digit(R.id.rewardpointSpinner100s)
                    + digit(R.id.rewardpointSpinner10s) + digit(R.id.rewardpointSpinner1s));
            assertEquals(c[0], c[2], text(R.id.redeemedSubtotalTextView));
            assertEquals(c[0], c[3], text(R.id.totalTextView));
            assertEquals(c[0], c[4], Cart.reward_points);
        }
    }

    /**
     * Expects an expiry month of 13 to be refused and a valid month/year to pass on to the
     * gateway.
     */
    @Test
    public void newCardTakesOnlyMonthSlashFourDigitYear() throws Exception {
        startApp();
        logIn();
        openCheckout();
        proceedToStep2();
        payNow();
        // Using next year keeps 03/year in the future whatever day the test runs.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);
        TextView expiry = (TextView) find(R.id.expiryDateEditText);
        enterCard(GOOD_CARD, "13/" + year, "123");
        find(R.id.proceedButton).performClick();
        // Month 13 is flagged on the expiry field itself.
        assertEquals("Invalid Input!", expiry.getError());
        enterCard(GOOD_CARD, "03/" + year, "123");
        // The error is cleared by hand, so the null check below shows that the second attempt set
        // no error.
        expiry.setError(null);
        // accepted: the card goes to the gateway, which answers unpaid
        waitForToast("Invalid Card, Please try again.", () -> find(R.id.proceedButton).performClick());
        assertNull(expiry.getError());
    }

    /**
     * Reads the order JSON at step 1 and switches its payment between a new card and a saved card.
     * It then places a card-on-delivery order and checks which fields are reset.
     */
    @Test
    public void orderJsonCarriesEachPaymentTypeAndIsClearedAfterTheOrder() throws Exception {
        startApp();
        logIn();
        openCheckout();
        // The JSON is built before any payment is chosen, so payment is still an empty object.
        JSONObject order = Global.orderPlaceable.getAsJSON();
        assertEquals("501", order.getString("customer_id"));
        assertEquals("501234567", order.getString("telephone"));
        assertEquals("DXM", order.getString("shipping_zonecode"));
        assertEquals("1", order.getString("timeslot_id"));
        assertEquals(LocalDate.now().toString(), order.getString("order_date"));
        assertEquals(28.0, order.getDouble("order_subtotal"), 0.001);
        assertEquals(38.0, order.getDouble("order_finaltotal"), 0.001);
        // Each item carries only the id, the quantity as a string and the category, here 2 x
        // product 105 in category 31.
        assertEquals("{\"product_id\":\"105\",\"quantity\":\"2\",\"category_id\":\"31\"}",
                order.getJSONArray("order_items").getJSONObject(0).toString());
        assertEquals(0, order.getJSONObject("payment").length());

        // The arguments fill, in order: type, cvv, month, year, token, name, the save flag, the
        // last four digits, the card type and the saved-card id. A new card passes null as the
        // saved-card id.
        Global.orderPlaceable.populateCard("card", "123", "12", "2099", "tok_1", "Sara", "1", "4242", "VISA", null);
        JSONObject card = Global.orderPlaceable.getAsJSON().getJSONObject("payment");
        assertEquals("card", card.getString("type"));
        // The save flag "1" goes out as the number 1, not as a string.
        assertEquals("{\"card_type\":\"VISA\",\"card_last4\":\"4242\",\"card_cvv\":\"123\",\"card_expiry_month\":\"12\","
                + "\"card_expiry_year\":\"2099\",\"card_token\":\"tok_1\",\"card_name\":\"Sara\",\"card_need2save\":1}",
                card.getJSONObject("value").toString());
        // A saved card sends only its id as the value.
        Global.orderPlaceable.populateCard("savedcard", "", "", "", "", "", "", "", "", "7");
        assertEquals("{\"type\":\"savedcard\",\"value\":\"7\"}", Global.orderPlaceable.getAsJSON().getJSONObject("payment").toString());

        proceedToStep2();
        // This button pays by card on delivery, and it asks for confirmation first.
        find(R.id.payByCardButton).performClick();  // card on delivery
        answer(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        waitForBody(CheckoutFinal.class);
        // The stored order's payment method is read back from the server.
        assertEquals("Card On Delivery", serverList("IPHOrder_Get").getJSONObject(0).getString("payment_method"));
        // After the order the shared order object is reset: ids and slot are empty, 0 points are
        // claimed, and there is no payment and no items.
        order = Global.orderPlaceable.getAsJSON();
        assertEquals("", order.getString("customer_id"));
        assertEquals("", order.getString("shipping_zonecode"));
        assertEquals("", order.getString("timeslot_id"));
        assertEquals("0", order.getString("order_reward_claimed"));
        assertEquals(0, order.getJSONObject("payment").length());
        assertEquals(0, order.getJSONArray("order_items").length());
    }

    /** See CheckoutStep1Test.digit. */
    private String digit(int switcher) {
        return ((TextView) ((TextSwitcher) find(switcher)).getChildAt(1)).getText().toString();
    }
}
