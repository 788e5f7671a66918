package com.store.trolley;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.OrderPlaceable;
import com.store.trolley.Data.User;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.MyAccountFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Starts the stand-in shop server on a free port, points the app at it and opens MainActivity as
 * the launcher does. The app keeps its state in statics, which outlive one test, so they start
 * afresh here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
    protected ShopServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        System.setProperty("shop.server", server.getUrl());
        Cart.clear();
        Global.user = new User();
        Global.isUserDirty = true;
        Global.orderPlaceable = new OrderPlaceable();
        Global.searchKeyWord = "";
        Global.products.clear();
        Global.searchProducts.clear();
    }

    @After
    public void stopServer() {
        System.clearProperty("shop.server");
        server.stop();
    }

    /** Opens MainActivity and waits, as a user must, for Home before the first tap. */
    protected MainActivity startApp() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitForHome();
        return activity;
    }

    /**
     * Waits for Home and the end of its modal "Loading Categories" dialog, which keeps the user's
     * taps from the tabs and the page until the categories are in.
     */
    protected void waitForHome() throws Exception {
        waitForBody(HomeWebview.class);
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    /** Runs what the main thread has due, letting 10 ms pass. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Idles the main looper until the condition holds: replies arrive there. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            idle();
            Thread.sleep(5);
        }
    }

    protected Fragment body() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_bodyfinal);
    }

    protected <T extends Fragment> T waitForBody(final Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(body()) && body().getView() != null && !loading());
        return type.cast(body());
    }

    /** A screen's modal loading dialog is up: the user, too, waits for it to close. */
    private static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    protected View find(int id) {
        return body().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types e-mail and password on LoginFragment and taps Log in. */
    protected void typeLogin(String email, String password) {
        ((EditText) find(R.id.loginEditText)).setText(email);
        ((EditText) find(R.id.passwordEditText)).setText(password);
        find(R.id.loginButton).performClick();
    }

    /** Logs the seeded customer in on tab 2 and waits for the account's details. */
    protected MyAccountFragment logIn() throws Exception {
        Global.tabLayout.getTabAt(2).select();
        idle();  // the tab's new screen replaces what was there
        waitForBody(LoginFragment.class);
        typeLogin(ShopServer.SEED_EMAIL, ShopServer.SEED_PASSWORD);
        MyAccountFragment account = waitForBody(MyAccountFragment.class);
        waitFor(() -> !Global.isUserDirty);
        return account;
    }

    /** The login that LoginFragment saves, as the app finds it when it starts again. */
    protected static void saveLogin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE).edit()
                .putBoolean("islogin", true).putString("customer_id", ShopServer.SEED_CUSTOMER_ID)
                .putString("accesstoken", "token-of-last-week").commit();
    }

    /** The laid-out row at that adapter position. */
    protected View row(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger down and up on the middle of the row, as the touch screen delivers it. */
    protected void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
