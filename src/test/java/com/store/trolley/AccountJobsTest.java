package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.AccountInformationFragment;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.MyAccountFragment;
import com.store.trolley.Fragment.MyAddressFragment;
import com.store.trolley.Fragment.MyOrdersFragment;
import com.store.trolley.Fragment.MyPurchases;
import com.store.trolley.Fragment.RegisterUser;
import com.store.trolley.Fragment.RewardPoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** J9 to J16: the account jobs, from tab 2, against the stand-in server. */
public class AccountJobsTest extends AccountTestCase {

    @Test
    public void j9LogIn() throws Exception {
        startApp();
        accountTab();
        // The call and e-mail controls.
        find(R.id.callButton).performClick();
        assertEquals(View.VISIBLE, find(R.id.callTrolleyLinearLayout).getVisibility());
        find(R.id.callTrolleyTextView).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100000", dial.getDataString());
        find(R.id.cancelTrolleyLinearLayout).performClick();
        find(R.id.emailButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("info@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Forgot password: without an e-mail, then with one.
        EditText login = (EditText) find(R.id.loginEditText);
        find(R.id.forgotPasswordTextView).performClick();
        assertEquals("Required!", login.getError().toString());
        login.setText(ShopServer.SEED_EMAIL);
        find(R.id.forgotPasswordTextView).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && message(latestDialog()).startsWith("An email to"));
        assertEquals("An email to '" + ShopServer.SEED_EMAIL + "' has been sent with password recovery options.",
                message(latestDialog()));
        answer(android.content.DialogInterface.BUTTON_NEGATIVE);

        // A wrong password: the server's message.
        typeLogin(ShopServer.SEED_EMAIL, "not-my-password");
        waitFor(() -> "Invalid e-mail or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(body() instanceof LoginFragment);

        // The right one: saved, and the account opens.
        typeLogin(ShopServer.SEED_EMAIL, ShopServer.SEED_PASSWORD);
        waitForAccount();
        SharedPreferences saved = activity.getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("islogin", false));
        assertEquals(ShopServer.SEED_CUSTOMER_ID, saved.getString("customer_id", null));
        assertEquals(Global.user.requestHeader.accesstoken, saved.getString("accesstoken", null));
        assertEquals("Sara Haddad", text(R.id.nameTextView));
    }

    @Test
    public void j10Register() throws Exception {
        startApp();
        accountTab();
        find(R.id.signupButton).performClick();
        waitForBody(RegisterUser.class);
        Spinner areas = (Spinner) find(R.id.areaSpinner), buildings = (Spinner) find(R.id.buildingSpinner);
        waitFor(() -> areas.getCount() == 3 && buildings.getCount() == 2 && buildings.isEnabled());
        assertEquals("Dubai Marina", areas.getItemAtPosition(0));
        assertEquals("Marina Heights Tower", buildings.getItemAtPosition(0));
        areas.setSelection(1);
        waitFor(() -> "Cluster A Tower".equals(buildings.getItemAtPosition(0)) && buildings.isEnabled());

        // Empty names and e-mail are marked, and nothing is sent.
        find(R.id.createAccountButton).performClick();
        assertEquals("Required", ((EditText) find(R.id.firstNameEditText)).getError().toString());
        assertEquals("Required", ((EditText) find(R.id.lastNameEditText)).getError().toString());
        assertEquals("Required", ((EditText) find(R.id.emailEditText)).getError().toString());

        ((EditText) find(R.id.firstNameEditText)).setText("Omar");
        ((EditText) find(R.id.lastNameEditText)).setText("Khalil");
        ((EditText) find(R.id.telephoneEditTextEditText)).setText("7654321");
        ((EditText) find(R.id.passwordEditText)).setText("olive-oil");
        ((EditText) find(R.id.confirmPasswordEditText)).setText("olive-oil");
        ((EditText) find(R.id.apartmentEditText)).setText("Flat 12");
        // An e-mail already registered: the server's message.
        ((EditText) find(R.id.emailEditText)).setText(ShopServer.SEED_EMAIL);
        find(R.id.createAccountButton).performClick();
        waitFor(() -> "This e-mail is already registered.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(body() instanceof RegisterUser);

        // A new one: created, then logged in.
        ((EditText) find(R.id.emailEditText)).setText("omar@example.com");
        find(R.id.createAccountButton).performClick();
        waitForAccount();
        assertEquals("Your account has been created.", ShadowToast.getTextOfLatestToast());
        assertEquals("Omar Khalil", text(R.id.nameTextView));
        assertEquals("0", text(R.id.rewardPointsTextView));
        assertEquals(1, Global.user.shippingAddresses.size());
        assertEquals("Jumeirah Lake Towers", Global.user.shippingAddresses.get(0).areaname);
        assertEquals("Cluster A Tower", Global.user.shippingAddresses.get(0).zone_name);
    }

    @Test
    public void j11MyAccountWithTheSavedLogin() throws Exception {
        // The app restarts logged in: only the saved login is left.
        activityPrefs().edit().putBoolean("islogin", true).putString("customer_id", ShopServer.SEED_CUSTOMER_ID)
                .putString("accesstoken", "token-of-last-week").commit();
        startApp();
        Global.tabLayout.getTabAt(2).select();
        waitForAccount();
        assertEquals("Sara Haddad", text(R.id.nameTextView));
        assertEquals("250", text(R.id.rewardPointsTextView));
        assertEquals(2, Global.user.shippingAddresses.size());
        // The saved cart: 2 x Full Cream Milk 11.00 and 1 x White Sandwich Bread 6.00.
        assertEquals(2, Cart.getLineItems().size());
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
        waitFor(() -> ((TableLayout) find(R.id.rewardPointsTable)).getChildCount() == 3);
    }

    /** Back on the account (tab 2 again), then a tap on one of its buttons. */
    private void openFromAccount(int button, Class<? extends Fragment> screen) throws Exception {
        if (!(body() instanceof MyAccountFragment)) {
            Global.tabLayout.getTabAt(2).select();
            waitForAccount();
        }
        find(button).performClick();
        waitForBody(screen);
    }

    private SharedPreferences activityPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE);
    }

    @Test
    public void j12AccountInformation() throws Exception {
        logIn();
        find(R.id.accountInformationButton).performClick();
        waitForBody(AccountInformationFragment.class);
        EditText first = (EditText) find(R.id.firstNameEditText), phone = (EditText) find(R.id.telephoneEditText);
        assertEquals("Sara", first.getText().toString());
        assertEquals("Haddad", text(R.id.lastNameEditText));
        assertEquals(ShopServer.SEED_EMAIL, text(R.id.emailEditText));
        assertEquals("1234567", phone.getText().toString());
        assertEquals("50", ((Spinner) find(R.id.teleCodeEditText)).getSelectedItem());

        // An empty field is marked and nothing is sent.
        phone.setText("");
        find(R.id.saveButton).performClick();
        assertEquals("This field is required.", phone.getError().toString());
        assertTrue(body() instanceof AccountInformationFragment);

        first.setText("Sarah");
        phone.setText("7654321");
        ((Spinner) find(R.id.teleCodeEditText)).setSelection(3);
        find(R.id.saveButton).performClick();
        waitForBody(MyAccountFragment.class);
        waitForAccount();
        assertEquals("Your account information has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sarah Haddad", text(R.id.nameTextView));
        assertEquals("7654321", Global.user.telephone);
        assertEquals("55", Global.user.prefix);
    }
}
