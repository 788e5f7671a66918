/*
 * Builds the cart screen from the static Cart: its lines go to a RecyclerView adapter and its
 * total is shown with two decimals. The total view is stored in Global.carttotal so other code can
 * update it while this screen is shown. Checkout needs both the saved "islogin" flag and a loaded
 * Global.user.firstname; otherwise it switches to the Account tab at position 2 and shows a toast.
 * When both are present, Global.orderPlaceable.populateUser() runs before CheckOutStep1Fragment
 * replaces the body.
 */
package com.store.trolley.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.store.trolley.Adapters.CartLineItemRecyclerAdapter;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

/**
 * The cart: its lines with + and -, the cart total, and Checkout for a logged-in user whose
 * details are loaded.
 */
public class CartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // Clearing the flag makes Back in MainActivity return to the Home tab instead of leaving
        // the app.
        Global.onHomeFragment = false;
        Global.carttotal = (TextView) view.findViewById(R.id.cartTotalTextView);
        // String.format uses the default locale, so a total of 28 shows as "28.00", or as "28,00"
        // under a locale that uses a comma as the decimal mark.
        Global.carttotal.setText(String.format("%.2f", Cart.getTotal()));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cartRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CartLineItemRecyclerAdapter(getActivity(), Cart.lineItems));

        view.findViewById(R.id.checkoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = getActivity().getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE).getBoolean("islogin", false);
                // A null firstname means the account details have not been loaded yet, for example
                // after a restart that restored only the saved login, so checkout also waits in
                // that case.
                if (!isLogin || Global.user.firstname == null) {
                    Global.tabLayout.getTabAt(2).select();
                    Toast.makeText(getContext(), "Please Login to continue.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The user is copied into the order before the first checkout step is shown, so
                // that step starts with the user's details.
                Global.orderPlaceable.populateUser();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_bodyfinal, new CheckOutStep1Fragment()).commit();
            }
        });
        return view;
    }
}
