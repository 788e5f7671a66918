package com.store.trolley;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.OrderPlaceable;
import com.store.trolley.Data.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        Cart.couponCode = "";
        Cart.reward_points = "0";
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

    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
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
        waitFor(() -> type.isInstance(body()) && body().getView() != null);
        return type.cast(body());
    }

    protected View find(int id) {
        return body().getView().findViewById(id);
    }
}
