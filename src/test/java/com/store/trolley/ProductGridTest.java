/*
 * Exercises a category's product grid through the running app. It covers each row's + and -
 * buttons with their count, overlay and the shared header total. It also covers the product popup
 * that pages through the category and the grid header's back and reward icons. Each test starts
 * the app and opens a category from Home with BrowseTestCase's helpers. It reads state both from
 * views and from Cart and Global.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TableLayout;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.User;
import com.store.trolley.Fragment.DialogFragmentWindow;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.ProductThumbnailFragment;
import com.store.trolley.Fragment.RewardPoints;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The product grid, its popup and its header. */
public class ProductGridTest extends BrowseTestCase {

    /**
     * The header total is a static view shared by the screens, so it can be read whatever the body
     * is.
     */
    private String header() {
        return Global.totalAmount.getText().toString();
    }

    /** + adds up to 100, - removes, the overlay and count follow; the image opens the popup's pages. */
    @Test
    public void gridChangesTheCartAndOpensThePopup() throws Exception {
        startApp();
        RecyclerView grid = openCategoryFromHome("21", "Fresh Fruits");
        View apples = row(grid, 0);
        View plus = apples.findViewById(R.id.plus_icon), minus = apples.findViewById(R.id.minus_icon);
        // The first + shows - and the dim overlay, and adds Red Apples at 8.50 to the header.
        plus.performClick();
        assertEquals(View.VISIBLE, minus.getVisibility());
        assertEquals(View.VISIBLE, apples.findViewById(R.id.dimm_layout).getVisibility());
        assertEquals("1", text(apples, R.id.countText));
        assertEquals("8.50", header());
        // 110 more presses starting from 1 stop at 100, both in the row count and in the cart
        // line.
        for (int i = 0; i < 110; i++) {
            plus.performClick();
        }
        assertEquals("100", text(apples, R.id.countText));
        assertEquals(100, Cart.lineItems.get(0).getQuantity());
        // 100 x 8.50 = 850.00.
        assertEquals("850.00", header());
        // 100 presses of - bring the count to 0, hide - and the overlay, and remove the line.
        for (int i = 0; i < 100; i++) {
            minus.performClick();
        }
        assertEquals("0", text(apples, R.id.countText));
        assertEquals(View.INVISIBLE, minus.getVisibility());
        assertEquals(View.INVISIBLE, apples.findViewById(R.id.dimm_layout).getVisibility());
        assertEquals(0, Cart.lineItems.size());
        assertEquals("0.00", header());

        // The image opens a popup tagged with the product name. idle lets it be added before the
        // lookup.
        apples.findViewById(R.id.product_image).performClick();
        idle();
        DialogFragmentWindow popup = (DialogFragmentWindow) activity.getSupportFragmentManager().findFragmentByTag("Red Apples");
        View window = popup.getView();
        ViewPager pages = popup.productThumbViewPager;
        // The popup's pager holds the category's two products, Red Apples then Bananas.
        assertEquals(2, pages.getAdapter().getCount());
        window.findViewById(R.id.goRight).performClick();
        idle();
        assertEquals(1, pages.getCurrentItem());
        // Adding on page 1 puts Bananas at 4.99 in the cart, and the header follows.
        window.findViewById(R.id.add_icon).performClick();
        idle();
        assertEquals("4.99", header());
        // The page on screen is the child fragment that is both resumed and visible to the user.
        ProductThumbnailFragment bananas = (ProductThumbnailFragment) popup.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.isResumed() && f.getUserVisibleHint()).findFirst().get();
        assertEquals("Bananas", bananas.titleTextView.getText().toString());
        assertEquals("1", bananas.countTextView.getText().toString());
        // Grid row 1 shows the count that was added from the popup.
        assertEquals("1", text(row(grid, 1), R.id.countText));
        window.findViewById(R.id.goLeft).performClick();
        idle();
        assertEquals(0, pages.getCurrentItem());
        window.findViewById(R.id.cross_icon).performClick();
        idle();
        // The cross removes the popup fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Red Apples"));
    }

    /** The back arrow returns Home; the reward icon asks a guest to log in and opens RewardPoints for a customer, also just after a restart. */
    @Test
    public void gridHeaderGoesBackAndToRewardPoints() throws Exception {
        startApp();
        openCategoryFromHome("41", "Bread");
        // As a guest, the reward icon leads to the account tab. The test waits because the switch
        // does not happen at once.
        find(R.id.rewardPointsImageView).performClick();
        waitFor(() -> Global.tabLayout.getSelectedTabPosition() == 2);
        assertEquals("Please Login to continue.", ShadowToast.getTextOfLatestToast());

        // The app starts again with a customer's saved login: the icon lists the customer's points.
        saveLogin();
        // A new User drops the guest state, so the restart reads the saved login.
        Global.user = new User();
        startApp();
        openCategoryFromHome("41", "Bread");
        find(R.id.rewardPointsImageView).performClick();
        waitForBody(RewardPoints.class);
        TableLayout points = (TableLayout) find(R.id.rewardPointsTable);
        // The table fills once the points reply arrives, and the test waits for three rows.
        waitFor(() -> points.getChildCount() == 3);

        Global.tabLayout.getTabAt(0).select();
        openCategoryFromHome("42", "Cakes & Pastries");
        // The back arrow in the grid header returns to HomeWebview.
        find(R.id.backImageView).performClick();
        waitForBody(HomeWebview.class);
    }
}
