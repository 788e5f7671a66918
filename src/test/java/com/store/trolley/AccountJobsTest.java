package com.store.trolley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.LoginFragment;

import org.junit.Test;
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
}
