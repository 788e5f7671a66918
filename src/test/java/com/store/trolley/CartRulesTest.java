/*
 * Checks the Cart's static rules directly, with no screen involved: how line items are matched,
 * ordered and removed, and how the total and the delivery charge are worked out. Products are
 * built by populating Product and SearchProduct from JSON shaped like the server's rows, so both
 * kinds can meet in one cart. The tests share Cart's static state and the Global header view. The
 * second test asserts an empty cart at its start, so it relies on the cart being empty when each
 * test begins.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Product;
import com.store.trolley.Data.SearchProduct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The cart's rules that the grid, search and cart screens rest on. */
public class CartRulesTest extends ShopTestCase {

    @Before
    public void header() {
        // The header total that the screens show lives in this static view. Each test gets a new
        // one on the application context, so text left by one test never shows up in the next.
        Global.totalAmount = new TextView(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a grid Product from a full grid row. Both price and actualprice come from price, and
     * offer is passed as given, including the string "null".
     */
    static Product product(String id, String price, String offer) throws Exception {
        Product p = new Product();
        p.populate(new JSONObject().put("product_id", id).put("name", "P" + id).put("unit", "kg").put("weight", "1")
                .put("category_id", "21").put("sort_order", "1").put("image", "data/products/p.jpg")
                .put("price", price).put("offerprice", offer).put("actualprice", price)
                .put("meta_description", "").put("status", "1").put("weight_class_id", "1"));
        return p;
    }

    /**
     * Builds a search result instead, with original category and stock fields but no sort order or
     * offer price. The cart must therefore match it to a grid Product by id alone.
     */
    static SearchProduct found(String id, String price) throws Exception {
        SearchProduct p = new SearchProduct();
        p.populate(new JSONObject().put("product_id", id).put("name", "P" + id).put("unit", "kg").put("weight", "1")
                .put("category_id", "31").put("orginal_catid", "31").put("image", "data/products/p.jpg")
                .put("price", price).put("productstock", "5").put("sku", "1"));
        return p;
    }

    /** A product is one line by its numeric id, from the grid or from search; its line goes at zero. */
    @Test
    public void linesMatchByNumericIdAndGoAtZero() throws Exception {
        // The ids 105 and 0105 differ as strings but are equal as numbers. So the second add
        // raises the one line to quantity 2 instead of opening a new line.
        Cart.addLineItem(product("105", "11.00", "null"));
        Cart.addLineItem(found("0105", "11.00"));
        assertEquals(1, Cart.lineItems.size());
        assertEquals(2, Cart.lineItems.get(0).getQuantity());
        // The line for 106 is added after the line for 105 but goes in front of it, at index 0.
        Cart.addLineItem(product("106", "5.50", "4.75"));
        // Removing through a SearchProduct lowers the matching grid line from 2 to 1.
        Cart.removeLineItem(found("105", "11.00"));
        assertEquals(1, Cart.lineItems.get(0).getQuantity());
        // At quantity 1 a removal drops the whole line, which leaves only 106.
        Cart.removeLineItem(product("105", "11.00", "null"));
        assertEquals(1, Cart.lineItems.size());
        assertEquals("106", Cart.lineItems.get(0).getProduct().getProduct_id());
        // Removing a product that has no line leaves the cart as it was, with no failure.
        Cart.removeLineItem(product("105", "11.00", "null"));
        assertEquals(1, Cart.lineItems.size());
    }

    /** Lines are priced at price, what a product sells for; delivery is 10 up to 100 and free above; the total is rounded to cents, also where the decimal mark is a comma. */
    @Test
    public void totalUsesPriceDeliveryAtHundredAndRounds() throws Exception {
        // This is set before any total is computed, so every rounding below runs with a comma as
        // the decimal mark. Locale.setDefault is process-wide, so the setting stays in force for
        // later code in the same JVM.
        Locale.setDefault(Locale.GERMANY);
        // An empty cart totals 0 but still pays the 10.00 delivery charge, because 0 is not above
        // 100.
        assertEquals(0.0, Cart.getTotal(), 0);
        assertEquals(10.0, Cart.getDeliveryCharges(), 0);
        for (int i = 0; i < 3; i++) {
            Cart.addLineItem(found("200", "0.10"));
        }
        // Adding 0.10 three times in double arithmetic gives 0.30000000000000004. The exact match
        // with 0.3 at zero tolerance shows that the total is rounded to cents.
        assertEquals(0.3, Cart.getTotal(), 0);
        // Clearing the cart empties the lines, so the next sum starts again from 0.
        Cart.clear();
        for (int i = 0; i < 4; i++) {
            Cart.addLineItem(product("111", "25.00", "25.00"));
        }
        // 4 x 25.00 is exactly 100.00, and that still pays delivery: the charge is dropped only
        // above 100.
        assertEquals(100.0, Cart.getTotal(), 0);
        assertEquals(10.0, Cart.getDeliveryCharges(), 0);
        // One more 0.10 line makes the total 100.1, which is past the threshold, so delivery
        // becomes 0.
        Cart.addLineItem(found("200", "0.10"));
        assertEquals(100.1, Cart.getTotal(), 0);
        assertEquals(0.0, Cart.getDeliveryCharges(), 0);
    }
}
