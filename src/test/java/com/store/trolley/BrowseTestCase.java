package com.store.trolley;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.elvilio.jsbridge.WVJBWebView;
import com.store.trolley.Fragment.ProductFragment;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the browse, search and cart tests: lists, their rows and taps on them. */
public abstract class BrowseTestCase extends ShopTestCase {

    /** The screens the body has shown since startApp, in order, by class. */
    protected final List<Class<?>> shown = new ArrayList<>();

    @Override
    protected MainActivity startApp() throws Exception {
        super.startApp();
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle state) {
                        shown.add(f.getClass());
                    }
                }, false);
        return activity;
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

    /** The home page's tap on a category, through the bridge as the page makes it; returns the product grid. */
    protected RecyclerView openCategoryFromHome(String id, String name) throws Exception {
        waitForHome();
        WVJBWebView.Bridge bridge = (WVJBWebView.Bridge) shadowOf((WebView) find(R.id.webView))
                .getJavascriptInterface("WVJBInterface");
        bridge.callHandler("cattapcallback", "tap," + id + ",\"" + name + "\"", "");
        waitForBody(ProductFragment.class);
        return list(R.id.recylerproductlist);
    }
}
