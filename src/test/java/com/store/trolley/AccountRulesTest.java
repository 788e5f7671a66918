package com.store.trolley;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.MyOrderDetailFragment;
import com.store.trolley.Fragment.MyOrdersFragment;
import com.store.trolley.Fragment.RegisterUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Locale;

import shopserver.ShopServer;

/** The rules the account jobs rest on. */
public class AccountRulesTest extends AccountTestCase {

    @Test
    public void loginAndRegisterSendTheSameZeroPaddedMd5() {
        // The seed keeps the md5 of the password; its bytes 0e and 0a need their leading zero.
        String seeded = "470e8e901879801e215c8f438c19200a";
        assertEquals(seeded, new LoginFragment().md5(ShopServer.SEED_PASSWORD));
        assertEquals(seeded, new RegisterUser().md5(ShopServer.SEED_PASSWORD));
    }

    @Test
    public void savedCartFillsTheCartAndSkipsWhatItCannotRead() throws Exception {
        // Also where the decimal mark is a comma.
        Locale.setDefault(Locale.GERMANY);
        Global.totalAmount = new TextView(RuntimeEnvironment.getApplication());
        Cart.addLineItem(CartRulesTest.found("105", "11.00"));  // the guest's milk
        JSONArray saved = new JSONArray()
                .put(product("105", "11.00", "null").put("quantity", "2"))
                .put(product("102", "4.99", "4.99").put("quantity", "3"))
                .put(product("109", "6.00", "null"));  // no quantity: skipped
        Global.user.populateSavedCart(saved);
        assertEquals(2, Global.user.savedCartProducts.size());
        assertEquals(2, Cart.getLineItems().size());
        assertEquals(3, Cart.getLineItems().get(0).getQuantity());
        assertEquals(3, Cart.getLineItems().get(1).getQuantity());
        // 3 x 11.00 + 3 x 4.99 (the offer price, sent as price).
        assertEquals(47.97, Cart.getTotal(), 0.001);
        // A + on a saved product adds to its line.
        Cart.addLineItem(Global.user.savedCartProducts.get(0));
        assertEquals(2, Cart.getLineItems().size());
        assertEquals(58.97, Cart.getTotal(), 0.001);
    }

    private static JSONObject product(String id, String price, String offer) throws Exception {
        return new JSONObject().put("product_id", id).put("name", "Product " + id).put("unit", "pcs")
                .put("weight", "1").put("category_id", "21").put("sort_order", "1").put("image", "data/p.jpg")
                .put("price", price).put("offerprice", offer).put("actualprice", price)
                .put("meta_description", "").put("status", "1").put("weight_class_id", "1");
    }

    @Test
    public void accountReloadsOnlyWhenTheUserIsDirty() throws Exception {
        startApp();
        logIn();
        assertEquals("28.00", Global.totalAmount.getText().toString());
        // Not dirty: tab 2 shows what is loaded.
        Global.user.firstname = "Not reloaded";
        accountTabAgain();
        assertEquals("Not reloaded Haddad", text(R.id.nameTextView));
        // Dirty: loaded again, and the saved cart is not added a second time.
        Global.isUserDirty = true;
        accountTabAgain();
        assertEquals("Sara Haddad", text(R.id.nameTextView));
        assertEquals(2, Cart.getLineItems().size());
        assertEquals("28.00", Global.totalAmount.getText().toString());
    }

    @Test
    public void orderDetailPadsOnlyUpToFiveRows() throws Exception {
        // A second order of six products, placed before the app starts.
        JSONArray items = new JSONArray();
        for (int id = 101; id <= 106; id++) {
            items.put(new JSONObject().put("product_id", "" + id).put("quantity", "1"));
        }
        placeOrder(new JSONObject().put("customer_id", ShopServer.SEED_CUSTOMER_ID).put("order_items", items)
                .put("timeslot_id", "1").put("timeslot_date", LocalDate.now().toString())
                .put("shipping_zonecode", "DXM").put("payment", new JSONObject().put("type", "cod")));
        startApp();
        logIn();
        // Six items: six rows, none blank, then the five totals.
        TableLayout table = openOrder(0, 12);
        assertEquals("[Fresh Laban, 1 L, 1, 4.75, 4.75]", AccountJobsTest.cells(table, 6));
        assertEquals("[Sub-Total, AED 38.49]", AccountJobsTest.cells(table, 7));
    }

    /** From the account: orders, then a tap on the row; waits for the table's rows. */
    private TableLayout openOrder(int position, int rows) throws Exception {
        find(R.id.myOrdersButton).performClick();
        waitForBody(MyOrdersFragment.class);
        RecyclerView list = (RecyclerView) find(R.id.myorderrecyclerview);
        waitForRows(list, 2);
        tapRow(list, position);
        waitForBody(MyOrderDetailFragment.class);
        TableLayout table = (TableLayout) find(R.id.orderDetailTable);
        waitFor(() -> table.getChildCount() == rows);
        return table;
    }

    private void placeOrder(JSONObject data) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + "/services/IPHOrder_Add.php").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(reply.toString(), 0, reply.getInt("error"));
    }
}
