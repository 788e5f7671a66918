/*
 * Opens a category's products three ways and checks the grid each path produces: the bridge
 * handler the home page calls, a child row in the drawer's expandable category list, and
 * SubCategoryFragment together with the SubCategory and Products activities. The shown list from
 * BrowseTestCase records which body screens were created on the way.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.ProductFragment;
import com.store.trolley.Fragment.SubCategoryFragment;
import com.store.trolley.Fragment.WaitingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** A category's products, reached from the home page, the category list and the subcategory screens. */
public class BrowseTest extends BrowseTestCase {

    /** The home page's tap on a category reaches the bridge handler, which opens its products. */
    @Test
    public void homePageCategoryTapShowsItsProducts() throws Exception {
        startApp();
        // "21" is the category id in the form the page sends it; the handler also sets
        // Global.banner to the category's banner under the server's image folder.
        RecyclerView grid = openCategoryFromHome("21", "Fresh Fruits");
        assertEquals("Fresh Fruits", text(body().getView(), R.id.subcatNameTextView));
        assertEquals(server.getUrl() + "/image/data/banners/fresh-fruits.jpg", Global.banner);
        // The grid has two columns; row 1's offer tag is the offer price followed by AED.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Red Apples", text(row(grid, 0), R.id.product_title));
        assertEquals("4.99 AED", text(row(grid, 1), R.id.offer_price_tag));
    }

    /** A child tapped in the category list loads its products through WaitingFragment and closes the list. */
    @Test
    public void categoryListChildShowsItsProducts() throws Exception {
        startApp();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawerLayout);
        // The drawer opens without animation, so its list is laid out at once.
        drawer.openDrawer(GravityCompat.START, false);
        ExpandableListView categories = Global.expListView;
        // Group 1 is expanded so its children get rows; without this the child view below would
        // not exist.
        categories.expandGroup(1);
        idle();
        // getChildAt counts only views on screen, so the flat position of child 1 in group 1 is
        // shifted by the first visible position.
        View cheese = categories.getChildAt(categories.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(1, 1)) - categories.getFirstVisiblePosition());
        assertEquals("Cheese & Eggs", text(cheese, android.R.id.text1));
        cheese.performClick();
        // The app goes to the background while the products load, and comes back.
        controller.pause().stop();
        waitFor(() -> Global.products.size() == 2);
        controller.start().resume();
        waitForBody(ProductFragment.class);
        RecyclerView grid = list(R.id.recylerproductlist);
        // Exactly two body views were created after start: the waiting screen, then the product
        // screen.
        assertEquals(Arrays.asList(WaitingFragment.class, ProductFragment.class), shown);
        // The drawer closes by sliding, and the slide only advances when computeScroll runs, so
        // the loop drives it until the drawer is hidden.
        waitFor(() -> {
            drawer.computeScroll();  // a frame of the closing slide, as drawing runs it
            return !drawer.isDrawerVisible(GravityCompat.START);
        });
        assertEquals("Cheese & Eggs", text(body().getView(), R.id.subcatNameTextView));
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Free Range Eggs", text(row(grid, 1), R.id.product_title));
    }

    /** The subcategory grid in the body, and the SubCategory activity that opens Products. */
    @Test
    public void subcategoryScreensLoadTheTappedSubcategory() throws Exception {
        startApp();
        // The subcategory screen is built from the parent category's name, not from an id.
        show(SubCategoryFragment.newInstance("Fruits & Vegetables"));
        RecyclerView subcategories = list(R.id.recylercategorylist);
        assertEquals(2, subcategories.getAdapter().getItemCount());
        View vegetables = row(subcategories, 1);
        assertEquals("Fresh Vegetables", text(vegetables, R.id.text12));
        tap(subcategories, vegetables);
        waitForBody(ProductFragment.class);
        RecyclerView grid = list(R.id.recylerproductlist);
        // The second-last screen shown is the waiting screen, so the product grid was reached
        // through it.
        assertEquals(WaitingFragment.class, shown.get(shown.size() - 2));
        assertEquals("Cucumbers", text(row(grid, 1), R.id.product_title));

        // A separate activity is built whose CatId extra carries a category name, the same form
        // SubCategoryFragment takes.
        SubCategory screen = Robolectric.buildActivity(SubCategory.class,
                new Intent(activity, SubCategory.class).putExtra("CatId", "Dairy & Eggs")).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recylercategorylist);
        View milk = row(rows, 0);
        assertEquals("Milk & Laban", text(milk, R.id.text12));
        tap(rows, milk);
        // Robolectric does not start the next activity; its shadow returns the Intent, so Products
        // is built from it here.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Products.class.getName(), started.getComponent().getClassName());
        Products products = Robolectric.buildActivity(Products.class, started).setup().get();
        RecyclerView productGrid = (RecyclerView) products.findViewById(R.id.recylerproductlist);
        // The Products grid gets its adapter only after its products load, so it is awaited before
        // rows are read.
        waitFor(() -> productGrid.getAdapter() != null);
        assertEquals(2, ((GridLayoutManager) productGrid.getLayoutManager()).getSpanCount());
        View laban = row(productGrid, 1);
        assertEquals("Fresh Laban", text(laban, R.id.product_title));
        // A tap on a product's image adds a fragment tagged with the product's name to the
        // Products activity.
        laban.findViewById(R.id.product_image).performClick();
        idle();
        assertNotNull(products.getSupportFragmentManager().findFragmentByTag("Fresh Laban"));
    }
}
