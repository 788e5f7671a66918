/*
 * Robolectric tests that drive the account screens of MainActivity through their views against
 * ShopServer, seeded with one customer whose e-mail, password and id come from ShopServer
 * constants. Each test starts the app, logs in or restores a saved login, taps controls, and then
 * waits for the body fragment, list rows or toast that the reply produces, because requests finish
 * off the main thread. openFromAccount goes back to the account through tab 2 when needed,
 * waitForReload waits for the account to reload after a change, and cells flattens a table row to
 * text for comparison. Assertions also read the shared state in Global and Cart directly.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.AccountInformationFragment;
import com.store.trolley.Fragment.AddAddressFragment;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.MyAccountFragment;
import com.store.trolley.Fragment.MyAddressFragment;
import com.store.trolley.Fragment.MyOrderDetailFragment;
import com.store.trolley.Fragment.MyOrdersFragment;
import com.store.trolley.Fragment.MyPurchases;
import com.store.trolley.Fragment.RegisterUser;
import com.store.trolley.Fragment.RewardPoints;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import shopserver.ShopServer;

/** The account jobs, from tab 2, against the stand-in server. */
public class AccountJobsTest extends AccountTestCase {

    @Test
    public void logInFromTheAccountTab() throws Exception {
        startApp();
        accountTab();
        // The call and e-mail controls.
        find(R.id.callButton).performClick();
        // The call button only reveals a panel; the dial intent is started from the panel's text
        // view.
        assertEquals(View.VISIBLE, find(R.id.callTrolleyLinearLayout).getVisibility());
        find(R.id.callTrolleyTextView).performClick();
        // Robolectric records activities that are started, so the dial intent is read back instead
        // of being run.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100000", dial.getDataString());
        find(R.id.cancelTrolleyLinearLayout).performClick();
        find(R.id.emailButton).performClick();
        // The mail intent is wrapped in a chooser, so the ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Forgot password: without an e-mail, then with one.
        EditText login = (EditText) find(R.id.loginEditText);
        find(R.id.forgotPasswordTextView).performClick();
        // With an empty login field the tap only marks the field and sends no request, so the
        // dialog wait below can only be met by the second tap.
        assertEquals("Required!", login.getError().toString());
        login.setText(ShopServer.SEED_EMAIL);
        find(R.id.forgotPasswordTextView).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && message(latestDialog()).startsWith("An email to"));
        assertEquals("An email to '" + ShopServer.SEED_EMAIL + "' has been sent with password recovery options.",
                message(latestDialog()));
        // The recovery dialog is closed before the login attempts, so the later waits are not met
        // by this dialog.
        answer(DialogInterface.BUTTON_NEGATIVE);

        // A wrong password: the server's message.
        typeLogin(ShopServer.SEED_EMAIL, "not-my-password");
        waitFor(() -> "Invalid e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps LoginFragment in the body.
        assertTrue(body() instanceof LoginFragment);

        // The right one: saved, and the account opens.
        typeLogin(ShopServer.SEED_EMAIL, ShopServer.SEED_PASSWORD);
        waitForAccount();
        SharedPreferences saved = activity.getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("islogin", false));
        assertEquals(ShopServer.SEED_CUSTOMER_ID, saved.getString("customer_id", null));
        assertEquals(Global.user.requestHeader.accesstoken, saved.getString("accesstoken", null));
        // The saved file holds the login flag, id and token, which MainActivity reads back at
        // start, and no password.
        assertFalse(saved.contains("password"));
        assertEquals("Sara Haddad", text(R.id.nameTextView));
    }

    @Test
    public void registerANewCustomer() throws Exception {
        startApp();
        accountTab();
        find(R.id.signupButton).performClick();
        waitForBody(RegisterUser.class);
        Spinner areas = (Spinner) find(R.id.areaSpinner), buildings = (Spinner) find(R.id.buildingSpinner);
        // Both spinners are filled from the server: three areas and the two buildings of the first
        // area. The building spinner is enabled only once its list has arrived.
        waitFor(() -> areas.getCount() == 3 && buildings.getCount() == 2 && buildings.isEnabled());
        assertEquals("Dubai Marina", areas.getItemAtPosition(0));
        assertEquals("Marina Heights Tower", buildings.getItemAtPosition(0));
        // An area picked, and Create tapped before its buildings have come: nothing is sent.
        areas.getOnItemSelectedListener().onItemSelected(areas, null, 2, 2);
        // Calling the listener directly starts loading the third area's buildings, and the tap
        // lands before they arrive, while the building spinner is still disabled.
        find(R.id.createAccountButton).performClick();
        assertEquals("Please select a building.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Boulevard Plaza".equals(buildings.getItemAtPosition(0)) && buildings.isEnabled());
        // A pick from the list: reported at the next layout (the one-argument setSelection of
        // Robolectric's spinner also reports it at once, which would load the buildings twice).
        areas.setSelection(1, false);
        waitFor(() -> "Cluster A Tower".equals(buildings.getItemAtPosition(0)) && buildings.isEnabled());

        // Empty names and e-mail are marked, and nothing is sent.
        find(R.id.createAccountButton).performClick();
        // All three fields are marked after a single tap, so validation checks every field instead
        // of stopping at the first empty one.
        assertEquals("Required", ((EditText) find(R.id.firstNameEditText)).getError().toString());
        assertEquals("Required", ((EditText) find(R.id.lastNameEditText)).getError().toString());
        assertEquals("Required", ((EditText) find(R.id.emailEditText)).getError().toString());

        ((EditText) find(R.id.firstNameEditText)).setText("Omar");
        ((EditText) find(R.id.lastNameEditText)).setText("Khalil");
        ((EditText) find(R.id.telephoneEditTextEditText)).setText("7654321");
        ((EditText) find(R.id.passwordEditText)).setText("olive-oil");
        ((EditText) find(R.id.confirmPasswordEditText)).setText("olive-oi");
        ((EditText) find(R.id.apartmentEditText)).setText("Flat 12");
        ((EditText) find(R.id.emailEditText)).setText("omar@example.com");
        // A confirmation that differs is marked, and nothing is sent.
        find(R.id.createAccountButton).performClick();
        assertEquals("Passwords do not match!", ((EditText) find(R.id.confirmPasswordEditText)).getError().toString());
        ((EditText) find(R.id.confirmPasswordEditText)).setText("olive-oil");
        // An e-mail already registered: the server's message.
        ((EditText) find(R.id.emailEditText)).setText(ShopServer.SEED_EMAIL);
        find(R.id.createAccountButton).performClick();
        waitFor(() -> "This e-mail is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        // The rejection keeps the form open with what was typed, so only the e-mail changes before
        // the next attempt.
        assertTrue(body() instanceof RegisterUser);

        // A new one: created, then logged in.
        ((EditText) find(R.id.emailEditText)).setText("omar@example.com");
        find(R.id.createAccountButton).performClick();
        // After a successful registration the app logs in on its own, so the account screen
        // appears without a separate login step.
        waitForAccount();
        assertEquals("Your account has been created.", ShadowToast.getTextOfLatestToast());
        assertEquals("Omar Khalil", text(R.id.nameTextView));
        // A new customer starts with no points, and the form's area and building become the one
        // shipping address: the second area picked by setSelection(1), with its first building.
        assertEquals("0", text(R.id.rewardPointsTextView));
        assertEquals(1, Global.user.shippingAddresses.size());
        assertEquals("Jumeirah Lake Towers", Global.user.shippingAddresses.get(0).areaname);
        assertEquals("Cluster A Tower", Global.user.shippingAddresses.get(0).zone_name);
    }

    @Test
    public void myAccountOpensWithTheSavedLogin() throws Exception {
        // The app restarts logged in: only the saved login is left.
        saveLogin();
        // With only the id and token restored, Global.user.firstname is null, so opening tab 2
        // makes MyAccountFragment fetch the details.
        startApp();
        Global.tabLayout.getTabAt(2).select();
        waitForAccount();
        assertEquals("Sara Haddad", text(R.id.nameTextView));
        assertEquals("250", text(R.id.rewardPointsTextView));
        assertEquals(2, Global.user.shippingAddresses.size());
        // The saved cart: 2 x Full Cream Milk 11.00 and 1 x White Sandwich Bread 6.00.
        assertEquals(2, Cart.getLineItems().size());
        // MyAccountFragment writes this total after adding the saved cart; 2 × 11.00 + 1 × 6.00 =
        // 28.00.
        assertEquals("28.00", Global.totalAmount.getText().toString());

        openFromAccount(R.id.accountInformationButton, AccountInformationFragment.class);
        assertEquals("Sara", text(R.id.firstNameEditText));
        openFromAccount(R.id.myAddressesButton, MyAddressFragment.class);
        waitForRows((RecyclerView) find(R.id.addressesRecyclerView), 2);
        openFromAccount(R.id.myOrdersButton, MyOrdersFragment.class);
        waitForRows((RecyclerView) find(R.id.myorderrecyclerview), 1);
        openFromAccount(R.id.myPurchasesButton, MyPurchases.class);
        waitForRows((RecyclerView) find(R.id.my_purchasesRecyclerView), 2);
        openFromAccount(R.id.rewardPointsButton, RewardPoints.class);
        // The table holds a heading row plus one row per entry, so 3 children means two entries.
        waitFor(() -> ((TableLayout) find(R.id.rewardPointsTable)).getChildCount() == 3);
    }

    /** Back on the account (tab 2 again), then a tap on one of its buttons. */
    private void openFromAccount(int button, Class<? extends Fragment> screen) throws Exception {
        // Sub-screens replace the body without changing the tab, and reselecting tab 2 reloads the
        // account because MainActivity treats reselection like selection.
        if (!(body() instanceof MyAccountFragment)) {
            Global.tabLayout.getTabAt(2).select();
            waitForAccount();
        }
        find(button).performClick();
        waitForBody(screen);
    }

    @Test
    public void accountInformation() throws Exception {
        startApp();
        logIn();
        openFromAccount(R.id.accountInformationButton, AccountInformationFragment.class);
        EditText first = (EditText) find(R.id.firstNameEditText), phone = (EditText) find(R.id.telephoneEditText);
        assertEquals("Sara", first.getText().toString());
        assertEquals("Haddad", text(R.id.lastNameEditText));
        assertEquals(ShopServer.SEED_EMAIL, text(R.id.emailEditText));
        assertEquals("1234567", phone.getText().toString());
        assertEquals("50", ((Spinner) find(R.id.teleCodeEditText)).getSelectedItem());

        // An empty field is marked and nothing is sent.
        phone.setText("");
        find(R.id.saveButton).performClick();
        // An empty field is marked before anything is sent, and the body stays on the form.
        assertEquals("This field is required.", phone.getError().toString());
        assertTrue(body() instanceof AccountInformationFragment);

        first.setText("Sarah");
        phone.setText("7654321");
        ((Spinner) find(R.id.teleCodeEditText)).setSelection(3);
        // setSelection(3) picks the fourth prefix, which is stored as "55" once the save succeeds.
        find(R.id.saveButton).performClick();
        // Saving returns to the account, and its reload shows the new first name, which confirms
        // that the server stored the change.
        waitForBody(MyAccountFragment.class);
        waitForAccount();
        assertEquals("Your account information has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sarah Haddad", text(R.id.nameTextView));
        assertEquals("7654321", Global.user.telephone);
        assertEquals("55", Global.user.prefix);

        // Back tapped again while the screen slides out.
        openFromAccount(R.id.accountInformationButton, AccountInformationFragment.class);
        View back = find(R.id.backImageView);
        back.performClick();
        // idleFor advances the main looper by 200 ms, so the second tap lands partway through the
        // transition; the test requires only that the account still ends up shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        back.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitForAccount();
    }

    @Test
    public void addresses() throws Exception {
        startApp();
        logIn();
        RecyclerView list = openAddresses(2);
        assertEquals("Dubai Marina", text(row(list, 0), R.id.areaTextView));
        assertEquals("Marina Heights Tower", text(row(list, 0), R.id.buildingTextView));
        assertEquals("Apt 1204", text(row(list, 0), R.id.apartmentTextView));
        // Each row's radio button marks the default address, and the first address starts as the
        // default.
        assertTrue(defaultMark(list, 0).isChecked());
        assertEquals("Jumeirah Lake Towers", text(row(list, 1), R.id.areaTextView));

        // Add: an area, a building of it, the apartment. Add before the area's buildings have
        // come sends nothing.
        find(R.id.addAddressImageView).performClick();
        waitForBody(AddAddressFragment.class);
        Spinner areas = (Spinner) find(R.id.areaSpinner), buildings = (Spinner) find(R.id.buildingSpinner);
        waitFor(() -> areas.getCount() == 3 && buildings.getCount() == 2 && buildings.isEnabled());
        // The direct listener call starts loading the second area's buildings, and the Add tap
        // below falls in the window before they arrive.
        areas.getOnItemSelectedListener().onItemSelected(areas, null, 1, 1);
        find(R.id.addButton).performClick();
        assertEquals("Please select a building.", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Cluster A Tower".equals(buildings.getItemAtPosition(0)) && buildings.isEnabled());
        // setSelection with animate false is reported at the next layout, so the third area's
        // buildings are loaded once.
        areas.setSelection(2, false);
        waitFor(() -> "Boulevard Plaza".equals(buildings.getItemAtPosition(0)) && buildings.isEnabled());
        ((EditText) find(R.id.apartmentEditText)).setText("Villa 7");
        find(R.id.addButton).performClick();
        // No toast is checked for an add; the wait only needs the account to reload.
        waitForReload(null);
        // Each visit creates a new MyAddressFragment whose adapter reads the reloaded
        // Global.user.shippingAddresses; the new address comes last.
        list = openAddresses(3);
        assertEquals("Downtown Dubai", text(row(list, 2), R.id.areaTextView));
        assertEquals("Villa 7", text(row(list, 2), R.id.apartmentTextView));

        // Edit it: the form comes filled.
        row(list, 2).findViewById(R.id.editAddressButton).performClick();
        waitForBody(AddAddressFragment.class);
        Spinner editBuildings = (Spinner) find(R.id.buildingSpinner);
        // The edit form is ready once the button reads Update and the building spinner is filled
        // and enabled.
        waitFor(() -> "Update".equals(text(R.id.addButton)) && editBuildings.isEnabled() && editBuildings.getCount() > 0);
        assertEquals("Edit Address", text(R.id.titlebarTextView));
        assertEquals("Downtown Dubai", ((Spinner) find(R.id.areaSpinner)).getSelectedItem());
        assertEquals("Villa 7", text(R.id.apartmentEditText));
        ((EditText) find(R.id.apartmentEditText)).setText("Villa 8");
        find(R.id.addButton).performClick();
        waitForReload(null);
        list = openAddresses(3);
        assertEquals("Villa 8", text(row(list, 2), R.id.apartmentTextView));

        // Delete it.
        row(list, 2).findViewById(R.id.deleteAddressButton).performClick();
        // Delete asks for confirmation first, and the dialog text is checked before it is
        // answered.
        assertEquals("Are you sure you want to delete this address?", message(latestDialog()));
        answerYes();
        waitForReload("Address deleted.");
        list = openAddresses(2);

        // Make the second one the default.
        defaultMark(list, 1).performClick();
        assertEquals("Change to default address?", message(latestDialog()));
        answerYes();
        waitForReload("Default address changed.");
        // After the reload, Global.user.address_id refers to the new default address.
        assertEquals("602", Global.user.address_id);
        list = openAddresses(2);
        assertFalse(defaultMark(list, 0).isChecked());
        assertTrue(defaultMark(list, 1).isChecked());
        find(R.id.backImageView).performClick();
        waitForBody(MyAccountFragment.class);
    }

    /** After a change the app selects tab 2 again (with the server's message, where given): the account reloads. */
    private void waitForReload(String toast) throws Exception {
        // A null toast accepts any toast, or none at all.
        waitFor(() -> body() instanceof MyAccountFragment
                && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast())));
        waitForAccount();
    }

    private RecyclerView openAddresses(int rows) throws Exception {
        find(R.id.myAddressesButton).performClick();
        waitForBody(MyAddressFragment.class);
        RecyclerView list = (RecyclerView) find(R.id.addressesRecyclerView);
        waitForRows(list, rows);
        return list;
    }

    private RadioButton defaultMark(RecyclerView list, int position) throws Exception {
        return (RadioButton) row(list, position).findViewById(R.id.defaultAddressRadioButton);
    }

    @Test
    public void ordersAndTheirDetails() throws Exception {
        startApp();
        logIn();
        openFromAccount(R.id.myOrdersButton, MyOrdersFragment.class);
        RecyclerView list = (RecyclerView) find(R.id.myorderrecyclerview);
        waitForRows(list, 1);
        View order = row(list, 0);
        assertEquals("1000", text(order, R.id.orderIdTextView));
        assertEquals("2024-05-12", text(order, R.id.deliveryDateTextView));
        assertEquals("08:00 - 11:00", text(order, R.id.deliveryTimeTextView));
        assertEquals("36.99", text(order, R.id.totalTextView));
        assertEquals("Delivered", text(order, R.id.statusTextView));

        // With a comma as the decimal mark.
        Locale.setDefault(Locale.GERMANY);
        // Locale.GERMANY makes the default decimal mark a comma. The detail rows below still read
        // "11.0" and "26.99", so they are not formatted with the default locale.
        tapRow(list, 0);
        waitForBody(MyOrderDetailFragment.class);
        assertEquals("1000", text(R.id.orderNoTextView));
        assertEquals("Cash On Delivery", text(R.id.paymentMethodTextView));
        assertEquals("Marina Heights Tower", text(R.id.buildingTextView));
        assertEquals("Apt 1204", text(R.id.apartmentNoTextView));
        TableLayout table = (TableLayout) find(R.id.orderDetailTable);
        // The heading, five item rows (two items, three blank), five totals rows.
        waitFor(() -> table.getChildCount() == 11);
        // Row 0 is the heading, rows 1 to 5 are item rows, and rows 6 to 10 are totals, so row 6
        // is the first total and row 10 the last.
        assertEquals("[Full Cream Milk, 2 L, 2, 11.0, 22.0]", cells(table, 1));
        assertEquals("[Bananas, 1 kg, 1, 4.99, 4.99]", cells(table, 2));
        assertEquals("[Sub-Total, AED 26.99]", cells(table, 6));
        assertEquals("[Total, AED 36.99]", cells(table, 10));
    }

    /**
     * Every child of the row is cast to TextView, so a row containing another kind of view would
     * throw ClassCastException; List.toString gives the "[a, b]" form compared in the tests.
     */
    static String cells(TableLayout table, int row) {
        List<String> texts = new ArrayList<>();
        TableRow cells = (TableRow) table.getChildAt(row);
        for (int i = 0; i < cells.getChildCount(); i++) {
            texts.add(((TextView) cells.getChildAt(i)).getText().toString());
        }
        return texts.toString();
    }

    @Test
    public void purchases() throws Exception {
        startApp();
        logIn();
        openFromAccount(R.id.myPurchasesButton, MyPurchases.class);
        RecyclerView list = (RecyclerView) find(R.id.my_purchasesRecyclerView);
        waitForRows(list, 2);
        View milk = row(list, 0), bananas = row(list, 1);
        assertEquals("Full Cream Milk", text(milk, R.id.product_name));
        assertEquals("Bananas", text(bananas, R.id.product_name));
        // The saved cart holds 2 milk and 1 bread: 28.00.
        assertEquals("2", text(milk, R.id.product_quantity));
        // Purchase rows show the quantity currently in the cart, so bananas, which are not in the
        // cart, show 0.
        assertEquals("0", text(bananas, R.id.product_quantity));

        milk.findViewById(R.id.incrementQuantityButton).performClick();
        assertEquals("3", text(milk, R.id.product_quantity));
        // 3 × 11.00 + 1 × 6.00 = 39.00; adding one banana at 4.99 then gives 43.99.
        assertEquals("39.00", Global.totalAmount.getText().toString());
        bananas.findViewById(R.id.incrementQuantityButton).performClick();
        assertEquals("1", text(bananas, R.id.product_quantity));
        assertEquals("43.99", Global.totalAmount.getText().toString());
        // Incrementing a product that is not in the cart adds a line, giving three lines.
        assertEquals(3, Cart.getLineItems().size());
        bananas.findViewById(R.id.decrementQuantityButton).performClick();
        bananas.findViewById(R.id.decrementQuantityButton).performClick();
        // The first decrement takes the bananas from 1 to 0 and removes the line; the second
        // leaves the quantity at 0, not -1.
        assertEquals("0", text(bananas, R.id.product_quantity));
        assertEquals(2, Cart.getLineItems().size());
        // Only milk and bread remain: 3 × 11.00 + 6.00 = 39.00.
        assertEquals("39.00", Global.totalAmount.getText().toString());
    }

    @Test
    public void rewardPoints() throws Exception {
        startApp();
        logIn();
        openFromAccount(R.id.rewardPointsButton, RewardPoints.class);
        assertEquals("250", text(R.id.rewardPointsTextView));
        TableLayout table = (TableLayout) find(R.id.rewardPointsTable);
        waitFor(() -> table.getChildCount() == 3);
        // Row 0 is the heading, and each entry row reads time, reason, points.
        assertEquals("[2024-03-10 09:15:00, Welcome bonus, 200]", cells(table, 1));
        assertEquals("[2024-04-02 18:40:00, Review bonus, 50]", cells(table, 2));
        // Turned while the entries load: the app opens at Home again.
        find(R.id.backImageView).performClick();
        waitForBody(MyAccountFragment.class);
        find(R.id.rewardPointsButton).performClick();
        waitFor(() -> body() instanceof RewardPoints);
        // The loading dialog opened for the entries is kept so it can be checked after the
        // activity is recreated.
        Dialog loading = latestDialog();
        // recreate() destroys the current activity and builds a new one, so the field is switched
        // to the new instance.
        activity = controller.recreate().get();
        // The old activity's dialog must be gone, and the new activity starts at Home because
        // MainActivity.onCreate selects tab 0.
        waitFor(() -> !loading.isShowing());
        waitForBody(HomeWebview.class);
        openFromAccount(R.id.rewardPointsButton, RewardPoints.class);
        // Back selects tab 2: the account.
        find(R.id.backImageView).performClick();
        waitForBody(MyAccountFragment.class);
        // Back on this screen selects tab 2 rather than popping a back stack, so the selected tab
        // ends at position 2.
        assertEquals(2, Global.tabLayout.getSelectedTabPosition());
    }
}
