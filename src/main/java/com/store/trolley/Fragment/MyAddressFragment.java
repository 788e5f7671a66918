/*
 * Lists Global.user.shippingAddresses through AddressesRecyclerAdapter. It also wires the add
 * image to AddAddressFragment and the back image to a new MyAccountFragment, both replacing the
 * body container. The two target fragments are created once, when the view is built, and every
 * later tap on the same image commits that same instance.
 */
package com.store.trolley.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.store.trolley.Adapters.AddressesRecyclerAdapter;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

/**
 * The user's shipping addresses, with a way to add one and back to the account.
 */
public class MyAddressFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";

    public MyAddressFragment() {
        // Required empty public constructor
    }

    public static MyAddressFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        MyAddressFragment fragment = new MyAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_address, container, false);
        Global.onHomeFragment = false;
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.addressesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the user's list as it stands, and nothing is fetched here, so the
        // screen shows whatever MyAccountFragment's last reply loaded.
        recyclerView.setAdapter(new AddressesRecyclerAdapter(getActivity(), Global.user.shippingAddresses));
        show(view, R.id.addAddressImageView, AddAddressFragment.newInstance(""));
        // The new account screen reloads from the server only if Global.isUserDirty is set or no
        // details are loaded; otherwise it shows the values it already has.
        show(view, R.id.backImageView, new MyAccountFragment());
        return view;
    }

    /**
     * Each click commits a replace of the body container with the fragment passed in here.
     */
    private void show(View view, int imageId, final Fragment fragment) {
        view.findViewById(imageId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_bodyfinal, fragment).commit();
            }
        });
    }
}
