/*
 * Lists the customer's orders kept in the shared Global.orders list. onCreateView first shows that
 * cached list, then hands itself to NetworkChecker.networkCheckAndGet as the DataFetcher. getData
 * posts a request only while Global.areOrdersDirty is set, and shows a progress dialog while it
 * runs. onServiceCall refills Global.orders from the response, installs a new adapter and clears
 * the dirty flag, so later visits reuse the cached list. Tapping a row opens MyOrderDetailFragment
 * for that order, and the back arrow returns to MyAccountFragment; both use the same
 * slide-then-replace pattern with a 300 ms delay.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.Adapters.MyOrderRecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.RecyclerItemClickListener;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Order;
import com.store.trolley.Data.User;
import com.store.trolley.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment implements CallBackService, DataFetcher {
    public static final String ARG_PAGE = "ARG_PAGE";

    ImageView backImageView;
    ImageView addAddressImageView;
    RecyclerView recyclerView;
    TextView totalAmount;
    /**
     * Overwritten with "getOrders" in onCreateView. onServiceCall compares it ignoring case, so
     * both spellings select the orders branch.
     */
    private String action = "getorders";
    MyOrderRecyclerAdapter myOrderRecyclerAdapter;
    CallBackService callBackService;
    private ProgressDialog loadingOrders;

    public static MyOrdersFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        MyOrdersFragment fragment = new MyOrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);
        Global.onHomeFragment = false;

        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        recyclerView = (RecyclerView) view.findViewById(R.id.myorderrecyclerview);
        // Built from the cached Global.orders, so earlier results show at once, including when
        // getData decides not to request again.
        myOrderRecyclerAdapter = new MyOrderRecyclerAdapter(getActivity(), Global.orders);

        // A cache size equal to the number of orders keeps a view for every row instead of
        // recycling them.
        recyclerView.setItemViewCacheSize(Global.orders.size());
        recyclerView.setAdapter(myOrderRecyclerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Global.hideKeyBoard(getActivity());
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.SlideOutRight)
                        .duration(300)
                        .playOn(Global.containerBody);
                // Waits the 300 ms of the slide-out before swapping in MyAccountFragment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.SlideInLeft)
                                .duration(300)
                                .playOn(Global.containerBody);
                        Fragment fragment = new MyAccountFragment();
                        FragmentManager frm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = frm.beginTransaction();
                        ft.replace(R.id.container_bodyfinal, fragment);
                        ft.commit();
                    }
                }, 300);

            }
        });

        callBackService = this;

        action = "getOrders";
        NetworkChecker networkChecker = new NetworkChecker();
        networkChecker.networkCheckAndGet(getActivity(), this);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                TextView txt  = (TextView) view.findViewById(R.id.text12);

                YoYo.with(Techniques.SlideOutLeft)
                        .duration(300)
                        .playOn(Global.containerBody);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.SlideInRight)
                                .duration(300)
                                .playOn(Global.containerBody);
                        // The page argument is null. The order comes from the adapter at the
                        // tapped position, which the Runnable captures when the tap happens.
                        Fragment fragment = MyOrderDetailFragment.newInstance(null,
                                myOrderRecyclerAdapter.getOrder(position));
                        FragmentManager frm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = frm.beginTransaction();
                        ft.replace(R.id.container_bodyfinal, fragment);
                        ft.commit();
                    }
                }, 300);

            }
            }));

        return view;
    }

    @Override
    public void onServiceCall(String response) throws JSONException {

        // Only reached after getData has sent a request, which happens only when it also created
        // this dialog.
        loadingOrders.dismiss();

        Log.e("OrderGetResponse", response);
        JSONObject obj = new JSONObject(response);
        String statusmsg = obj.getString("statusmessage");
        if (action.equalsIgnoreCase("getorders")) {
            JSONArray array = obj.getJSONArray("data");
            // Cleared before refilling, so the shared list holds exactly the orders in this
            // response, and an empty "data" array leaves it empty.
            Global.orders.clear();
            for (int i = 0; i < array.length(); i++) {
                Order order = new Order();
                order.populate(array.getJSONObject(i));
                Global.orders.add(order);
            }
            Log.e("Orders", Global.orders.toString());
            // A new adapter replaces the old one instead of notifying it. The cache size is reset
            // to the new order count.
            myOrderRecyclerAdapter = new MyOrderRecyclerAdapter(getActivity(), Global.orders);

            recyclerView.setItemViewCacheSize(Global.orders.size());
            recyclerView.setAdapter(myOrderRecyclerAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // With the flag cleared, the next getData sends no request and no dialog until other
            // code sets the flag again.
            Global.areOrdersDirty = false;
        }
    }

    @Override
    public void getData() {
        User user = Global.user;
        //getting orders from server
        String url = getString(R.string.IPHOrder_Get);

        JSONObject requestParams = new JSONObject();
        JSONObject body;

        try {
            body = new JSONObject();

            // Reads Global.user for the header, so a missing user throws here before anything is
            // sent.
            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            body.put("customer_id", "" + user.customer_id);

            requestParams.put("data", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("URL: ", url);
        Log.e("OrderGetReqstParams:", requestParams.toString());

        Services services = new Services(callBackService);
        // When the orders are not dirty, no request is made and no dialog appears, so
        // onServiceCall is never called and the cached list stays on screen.
        if (Global.areOrdersDirty) {
            services.getJSONObj(url, requestParams);

            loadingOrders = ProgressDialog.show(getContext(), "Loading", "Please wait...", true);
        }
    }
}
