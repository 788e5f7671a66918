package com.store.trolley;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.MyAccountFragment;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests share: logging in through tab 2, dialogs, and tapping list rows. */
public abstract class AccountTestCase extends ShopTestCase {

    @Before
    public void freshOrders() {
        // A fresh process has no orders cached.
        Global.orders.clear();
        Global.areOrdersDirty = true;
    }

    protected LoginFragment accountTab() throws Exception {
        Global.tabLayout.getTabAt(2).select();
        return waitForBody(LoginFragment.class);
    }

    /** Tab 2 selected again: a new account screen. */
    protected MyAccountFragment accountTabAgain() throws Exception {
        Fragment shown = body();
        Global.tabLayout.getTabAt(2).select();
        waitFor(() -> body() != shown && body() instanceof MyAccountFragment);
        return waitForAccount();
    }

    /** Waits for MyAccountFragment with the user's details loaded. */
    protected MyAccountFragment waitForAccount() throws Exception {
        MyAccountFragment account = waitForBody(MyAccountFragment.class);
        waitFor(() -> !Global.isUserDirty && ((TextView) find(R.id.nameTextView)).length() > 0);
        return account;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps Yes (or Ok) on the latest question. */
    protected void answer(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    protected void answerYes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Waits until the list holds count rows. */
    protected void waitForRows(RecyclerView list, int count) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0);
    }

    /** A finger's tap on a row, as RecyclerItemClickListener sees it. */
    protected void tapRow(RecyclerView list, int position) throws Exception {
        tap(list, row(list, position));
        idle();
    }
}
