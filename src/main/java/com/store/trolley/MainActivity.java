/*
 * Sets up the single activity that holds every screen. It publishes its header total, cart, body
 * and drawer views through static fields of Global for fragments and adapters to use. It restores
 * the saved customer id and access token into Global.user's request header, adds the four tabs
 * without selecting any, and then selects Home. Each selection or reselection of a tab replaces
 * the body container with a new fragment for that position and records whether Home is showing,
 * which onBackPressed reads.
 */
package com.store.trolley;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.CartFragment;
import com.store.trolley.Fragment.HomeWebview;
import com.store.trolley.Fragment.LoginFragment;
import com.store.trolley.Fragment.SearchFragment;

/**
 * The start: the header with the cart total, the tabs Home, Search, Account and Cart, the body
 * that every screen replaces, and the category list in the drawer.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Global.mainActivity = this;
        Global.totalAmount = (TextView) findViewById(R.id.headerTotalTextView);
        Global.cartLinearLayout = (LinearLayout) findViewById(R.id.cartLinearLayout);
        Global.containerBody = (LinearLayout) findViewById(R.id.containerBody);
        Global.expListView = (ExpandableListView) findViewById(R.id.expListView);
        // Cart is static, so the header shows whatever Cart already holds when the activity is
        // created, for example after the activity is recreated.
        Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));

        // After an app restart the saved login is read back into the request header and the user.
        SharedPreferences preferences = getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE);
        // Both values are null when no login has been saved; MyAccountFragment later sends them in
        // its request header.
        Global.user.requestHeader.customer_id = preferences.getString("customer_id", null);
        Global.user.requestHeader.accesstoken = preferences.getString("accesstoken", null);
        Global.user.customer_id = Global.user.requestHeader.customer_id;

        Global.tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        for (String title : new String[]{"Home", "Search", "Account", "Cart"}) {
            // Passing false adds each tab without selecting it. Otherwise the first addTab would
            // select Home before the listener below exists, and the later select() of an already
            // selected tab would count only as a reselection.
            Global.tabLayout.addTab(Global.tabLayout.newTab().setText(title), false);
        }
        Global.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection reloads the tab as well. Other screens replace the body without
                // changing the tab, so tapping the current tab, such as Account while an address
                // list is open, brings back that tab's start screen.
                showTab(tab.getPosition());
            }
        });
        // This selection fires the listener, which loads Home into the body and sets
        // Global.onHomeFragment.
        Global.tabLayout.getTabAt(0).select();
    }

    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                // The Search tab opens with the last keyword kept in Global.searchKeyWord.
                fragment = SearchFragment.newInstance(Global.searchKeyWord, null);
                break;
            case 2:
                fragment = new LoginFragment();
                break;
            case 3:
                fragment = new CartFragment();
                break;
            default:
                fragment = HomeWebview.newInstance("", "");
                break;
        }
        // Screens opened from within a tab also set this flag to false in their onCreateView, so
        // the flag tracks the body more closely than the tab does.
        Global.onHomeFragment = position == 0;
        getSupportFragmentManager().beginTransaction().replace(R.id.container_bodyfinal, fragment).commit();
    }

    /**
     * Off the home screen Back returns to the Home tab; on it, Back leaves.
     */
    @Override
    public void onBackPressed() {
        // Global.onHomeFragment is true only while Home is in the body, so Back exits the app only
        // from Home.
        if (Global.onHomeFragment) {
            super.onBackPressed();
        } else {
            Global.tabLayout.getTabAt(0).select();
        }
    }
}
