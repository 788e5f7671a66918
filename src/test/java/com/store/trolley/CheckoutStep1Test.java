/*
 * Walks step 1 of checkout as a customer whose order is over 100. It covers the address and
 * time-slot spinners, the date list, coupon errors and success, and reward points. It ends on step
 * 2 with the choices carried over in Global.orderPlaceable.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.store.trolley.Data.Global;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Checkout step 1: address, time slots, coupon, points, then step 2. */
public class CheckoutStep1Test extends CheckoutTestCase {

    @Test
    public void addressSlotsCouponAndPointsLeadToStep2() throws Exception {
        startApp();
        logIn();
        addBySearch("cake", 2);  // 28.00 + 2 x 39.00 = 106.00: above 100, so no delivery charge
        openCheckout();
        Spinner addresses = (Spinner) find(R.id.addressSpinner);
        // The seeded customer has two addresses. The first one's lines are joined by newlines, and
        // its slots are already loaded by openCheckout.
        assertEquals(2, addresses.getCount());
        assertEquals("Dubai Marina\nMarina Heights Tower\nApt 1204", addresses.getItemAtPosition(0));
        assertEquals("08:00 - 11:00", ((Spinner) find(R.id.timeSlotSpinner)).getItemAtPosition(0));

        // The false only turns off animation for setSelection. The test then waits for JLT's own
        // slots to replace the first address's slots.
        addresses.setSelection(1, false);  // JLT: its own slots, as a pick from the list
        Spinner times = (Spinner) find(R.id.timeSlotSpinner);
        // The test waits for both the selected item and the stored slot id, since the list and the
        // order can change at different moments.
        waitFor(() -> "09:00 - 12:00".equals(times.getSelectedItem()) && "4".equals(Global.orderPlaceable.timeslot_id));
        assertEquals("JLT", Global.orderPlaceable.shipping_zonecode);
        Spinner dates = (Spinner) find(R.id.dateSpinner);
        // Three delivery days are offered, the first being today, formatted with the default
        // locale's pattern.
        assertEquals(3, dates.getCount());
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date()), dates.getItemAtPosition(0));
        assertEquals("106.00", text(R.id.subTotalTextView));
        assertEquals("0.00", text(R.id.deliveryChargesTextView));
        assertEquals("106.00", text(R.id.totalTextView));

        EditText coupon = (EditText) find(R.id.couponEditText);
        find(R.id.applyDiscountButton).performClick();
        // An empty code is flagged on the field itself.
        assertEquals("Fill this field!", coupon.getError());
        coupon.setText("NOPE");
        waitForToast("Invalid coupon code.", () -> find(R.id.applyDiscountButton).performClick());
        // A refused code leaves the discount at 0.00.
        assertEquals("0.00", text(R.id.discountCodeTextView));
        coupon.setText("SAVE10");
        waitForToast("Coupon applied.", () -> find(R.id.applyDiscountButton).performClick());
        assertEquals("10.00", text(R.id.discountCodeTextView));
        // 106.00 - 10.00 = 96.00. The coupon is accepted because 106.00 is above 100.
        assertEquals("96.00", text(R.id.totalTextView));

        ((EditText) find(R.id.redeemPointsEditText)).setText("100");  // of 250, at 0.1 a point
        // 100 points x 0.1 = 10.00. That leaves 150 of the 250 points, and 96.00 - 10.00 = 86.00.
        assertEquals("10.00", text(R.id.redeemedSubtotalTextView));
        assertEquals("0150", digit(R.id.rewardpointSpinner1000s) + digit(R.id.rewardpointSpinner100s)
                + digit(R.id.rewardpointSpinner10s) + digit(R.id.rewardpointSpinner1s));
        assertEquals("86.00", text(R.id.totalTextView));

        proceedToStep2();
        // Step 2 shows the same total, and the coupon and the claimed points are kept on the
        // order.
        assertEquals("86.00", text(R.id.totalTextView));
        assertEquals("SAVE10", Global.orderPlaceable.couponcode);
        assertEquals("100", Global.orderPlaceable.order_reward_claimed);
    }

    /**
     * The digit a switcher was last given. Robolectric's ViewAnimator shadow keeps its displayed
     * index apart from the view's own, so TextSwitcher.setText always fills the second child.
     */
    private String digit(int switcher) {
        return ((TextView) ((TextSwitcher) find(switcher)).getChildAt(1)).getText().toString();
    }
}
