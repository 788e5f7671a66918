/*
 * Searches by word from three boxes (Home, the Search tab and a category grid's box), and by
 * barcode through the BarcodeScan activity and through BarCodeFragment. The word search also
 * changes a result row's quantity and checks that the cart and the running total follow. The
 * barcode search hands BarcodeScan's result back to MainActivity by hand, then checks that the
 * Search tab lists the scanned product.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.BarCodeFragment;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import shopserver.ShopServer;

/** Search by word and by barcode. */
public class SearchTest extends BrowseTestCase {

    /**
     * Fills the box and sends it the keyboard's search action, as the search key would, with no
     * keyboard involved.
     */
    private void search(int box, String word) {
        EditText field = (EditText) find(box);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A word typed on Home is searched on tab 1, where + and - change the cart; the Search tab's box and the grid's box search too. */
    @Test
    public void searchByWordListsMatchesThatGoIntoTheCart() throws Exception {
        startApp();
        search(R.id.searchEditTextCategory, "milk");
        waitForBody(SearchFragment.class);
        // A search started from Home must move the user to tab 1.
        assertEquals(1, Global.tabLayout.getSelectedTabPosition());
        RecyclerView results = list(R.id.searchrecyclelist);
        assertEquals(1, results.getAdapter().getItemCount());
        View milk = row(results, 0);
        assertEquals("Full Cream Milk", text(milk, R.id.product_name));
        assertEquals("11.00", text(milk, R.id.product_price));

        milk.findViewById(R.id.incrementQuantityButton).performClick();
        milk.findViewById(R.id.incrementQuantityButton).performClick();
        assertEquals("2", text(milk, R.id.product_quantity));
        // Two taps at 11.00 give 2 x 11.00 = 22.00 in the shared total.
        assertEquals("22.00", Global.totalAmount.getText().toString());
        milk.findViewById(R.id.decrementQuantityButton).performClick();
        assertEquals("1", text(milk, R.id.product_quantity));
        // The cart's only line must follow the row, not just the row's label.
        assertEquals(1, Cart.lineItems.get(0).getQuantity());
        assertEquals("11.00", Global.totalAmount.getText().toString());

        search(R.id.searchEditText, "cream cheese");
        // The reply comes through the main looper, so the test idles until the same list empties.
        waitFor(() -> results.getAdapter().getItemCount() == 0);
        // An & is searched as part of the words.
        search(R.id.searchEditText, "chocolate & vanilla");
        // The count is already 0 from the previous search, so waiting for it would prove nothing.
        // Instead the test waits until the screen is shown and no loading dialog is up.
        waitForBody(SearchFragment.class);
        assertEquals(0, results.getAdapter().getItemCount());

        Global.tabLayout.getTabAt(0).select();
        openCategoryFromHome("41", "Bread");
        // The upper-case word still finds both breads.
        search(R.id.searchBox, "BREAD");
        waitForBody(SearchFragment.class);
        RecyclerView breads = list(R.id.searchrecyclelist);
        assertEquals(2, breads.getAdapter().getItemCount());
        // row() scrolls first, so a row below the fold is laid out before its text is read.
        assertEquals("Arabic Bread", text(row(breads, 1), R.id.product_name));
    }

    /** The code BarcodeScan reads comes back to the Search tab, which lists its product; BarCodeFragment stores a code and ends on login. */
    @Test
    public void scannedBarcodeListsItsProduct() throws Exception {
        startApp();
        Global.tabLayout.getTabAt(1).select();
        waitForBody(SearchFragment.class);
        find(R.id.barcodeImageView).performClick();
        // Tapping the barcode icon must start BarcodeScan for a result. Robolectric records that
        // request instead of running it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BarcodeScan.class.getName(), request.intent.getComponent().getClassName());

        // The scanner activity is built separately from that recorded intent, so the test can feed
        // it a decoded code.
        BarcodeScan scan = Robolectric.buildActivity(BarcodeScan.class, request.intent).setup().get();
        scan.handleResult(new Result(ShopServer.SEED_SKU, null, null, BarcodeFormat.EAN_13));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Robolectric does not deliver one activity's result to another, so the test hands it to
        // MainActivity as the system would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        RecyclerView results = list(R.id.searchrecyclelist);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Full Cream Milk", text(row(results, 0), R.id.product_name));

        show(BarCodeFragment.newInstance(""));
        BarCodeFragment scanner = waitForBody(BarCodeFragment.class);
        View camera = ((android.view.ViewGroup) scanner.getView()).getChildAt(0);
        // assertSame checks the exact class: the fragment's first child must be the scanner view
        // itself, not a subclass.
        assertSame(ZXingScannerView.class, camera.getClass());
        scanner.handleResult(new Result("6291100001093", null, null, BarcodeFormat.EAN_13));
        waitForBody(LoginFragment.class);
        // The scanned code must be kept in Global.BarCode even though the screen ends on login.
        assertEquals("6291100001093", Global.BarCode);
    }
}
