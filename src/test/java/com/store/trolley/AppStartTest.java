/*
 * Checks the first screen after startApp against the seeded shop: four tabs in a fixed order, a
 * zero header total, the home page loaded into the body's WebView, and a category list of three
 * groups whose first group holds two children.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ExpandableListAdapter;

import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.HomeWebview;

import org.junit.Test;

/** The app starts on Home with the tabs, the header total and the categories. */
public class AppStartTest extends ShopTestCase {

    @Test
    public void startShowsTabsHomeAndCategories() throws Exception {
        startApp();
        assertEquals(4, Global.tabLayout.getTabCount());
        assertEquals("Home", Global.tabLayout.getTabAt(0).getText());
        assertEquals("Search", Global.tabLayout.getTabAt(1).getText());
        assertEquals("Account", Global.tabLayout.getTabAt(2).getText());
        assertEquals("Cart", Global.tabLayout.getTabAt(3).getText());
        // An empty cart shows the total with two decimals, 0.00, not 0 or 0.0.
        assertEquals("0.00", Global.totalAmount.getText().toString());
        HomeWebview home = waitForBody(HomeWebview.class);
        WebView webView = (WebView) find(R.id.webView);
        // Robolectric does not render the page; the WebView's shadow records the last URL passed
        // to it, which must equal the IPH_AppHome string resource.
        assertEquals(activity.getString(R.string.IPH_AppHome), shadowOf(webView).getLastLoadedUrl());

        // Categories reach the list after start, so the adapter is awaited before any group is
        // counted.
        waitFor(() -> Global.expListView.getExpandableListAdapter() != null);
        ExpandableListAdapter categories = Global.expListView.getExpandableListAdapter();
        assertEquals(3, categories.getGroupCount());
        assertEquals("Fruits & Vegetables", ((Category) categories.getGroup(0)).getCategoryname());
        assertEquals("Bakery", ((Category) categories.getGroup(2)).getCategoryname());
        assertEquals(2, categories.getChildrenCount(0));
        assertEquals("Fresh Fruits", ((Category) categories.getChild(0, 0)).getCategoryname());
        // Child indices count within their group, so (2, 1) is the second child of the third
        // group, Bakery.
        assertEquals("Cakes & Pastries", ((Category) categories.getChild(2, 1)).getCategoryname());
    }
}
