package com.store.trolley;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.elvilio.jsbridge.WVJBWebView;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.MyAccountFragment;
import com.store.trolley.Fragment.ProductFragment;

import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the browse, search and cart tests: lists, their rows and taps on them. */
public abstract class BrowseTestCase extends ShopTestCase {

    /** The screens the body has shown since startApp, in order, by class. */
    protected final List<Class<?>> shown = new ArrayList<>();

    @Override
    protected MainActivity startApp() {
        super.startApp();
        try {
            waitForHome();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle state) {
                        shown.add(f.getClass());
                    }
                }, false);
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

    /** Puts the fragment in the body, as the app's screens do. */
    protected void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_bodyfinal, fragment).commit();
        idle();
    }

    /** The RecyclerView of that id in the body, once its adapter is set. */
    protected RecyclerView list(int id) throws Exception {
        final RecyclerView list = (RecyclerView) find(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The laid-out row at that adapter position. */
    protected View row(final RecyclerView list, final int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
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

    /** The home page's tap on a category, through the bridge as the page makes it; returns the product grid. */
    protected RecyclerView openCategoryFromHome(String id, String name) throws Exception {
        waitForHome();
        WVJBWebView.Bridge bridge = (WVJBWebView.Bridge) shadowOf((WebView) find(R.id.webView))
                .getJavascriptInterface("WVJBInterface");
        bridge.callHandler("cattapcallback", "tap," + id + ",\"" + name + "\"", "");
        waitForBody(ProductFragment.class);
        return list(R.id.recylerproductlist);
    }

    /** Logs the seeded customer in on tab 2 and waits for the account's details. */
    protected void logIn() throws Exception {
        Global.tabLayout.getTabAt(2).select();
        idle();
        waitForBody(LoginFragment.class);
        ((EditText) find(R.id.loginEditText)).setText(ShopServer.SEED_EMAIL);
        ((EditText) find(R.id.passwordEditText)).setText(ShopServer.SEED_PASSWORD);
        find(R.id.loginButton).performClick();
        waitForBody(MyAccountFragment.class);
        waitFor(() -> !Global.isUserDirty);
    }
}
