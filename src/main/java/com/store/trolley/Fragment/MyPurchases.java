/*
 * Shows the signed-in customer's purchase history as a one-column list. onCreateView sets up the
 * views with an empty list, sets action to "getPurchasedProducts" and runs NetworkChecker with
 * this fragment as the DataFetcher. getData then posts the request header and customer id through
 * Services. Because the fragment is also the CallBackService, the reply arrives in onServiceCall,
 * which turns each entry of the reply's data array into a PurchasedProduct, appends it to
 * purchasedProducts and gives the list to a new MyPurchasesRecyclerAdapter. The action field tells
 * getData and onServiceCall which request is in flight.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.PurchasedProduct;
import com.store.trolley.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPurchases extends Fragment implements CallBackService, DataFetcher {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView my_purchasesRecyclerView;
    private CallBackService callBackService;
    private ImageView backImageView;
    private ProgressDialog loadingHistory;
    private MyPurchasesRecyclerAdapter myPurchasesRecyclerAdapter;
    /**
     * Names the request in flight. It is set before each network check so that getData and
     * onServiceCall branch on the same value; only "getPurchasedProducts" is used here.
     */
    private String action = "";
    /**
     * The adapter reads this list directly, and onServiceCall appends every parsed product to it.
     */
    private ArrayList<PurchasedProduct> purchasedProducts = new ArrayList<>();

    /**
     * Packs both strings into the argument bundle so they survive re-creation of the fragment;
     * onCreate reads them back under the same keys.
     */
    public static MyPurchases newInstance(String param1, String param2) {
        MyPurchases fragment = new MyPurchases();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, and then
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_purchases, container, false);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        callBackService = this;

        // Logs the saved cart each time the view is created; Global.user must already be set or
        // this line throws a NullPointerException.
        Log.e("MyPurchases", Global.user.savedCartProducts.toString());

        /*The back button is only shown while the third tab is selected*/
        if (Global.tabLayout.getSelectedTabPosition() != 2) {
            backImageView.setVisibility(View.INVISIBLE);
        }

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-out lasts 300 ms and the replacement is posted with the same delay, so
                // MyAccountFragment is swapped in only after the container has left the screen,
                // and then it slides back in.
                YoYo.with(Techniques.SlideOutRight).duration(300).playOn(Global.containerBody);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.SlideInLeft).duration(300).playOn(Global.containerBody);
                        Fragment fragment = new MyAccountFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                        fragmentTransaction.commit();
                    }
                }, 300);
            }
        });

        my_purchasesRecyclerView = (RecyclerView) view.findViewById(R.id.my_purchasesRecyclerView);
        // The adapter starts on the field list, which is empty on a first visit, so the screen
        // stays blank until onServiceCall fills it.
        myPurchasesRecyclerAdapter = new MyPurchasesRecyclerAdapter(getActivity(), purchasedProducts);
        // Keeps as many off-screen rows cached as there are items, so rows are not rebound while
        // scrolling. On a first visit this is 0, and onServiceCall sets it again once the count is
        // known.
        my_purchasesRecyclerView.setItemViewCacheSize(purchasedProducts.size());
        my_purchasesRecyclerView.setAdapter(myPurchasesRecyclerAdapter);
        // A grid with a span of 1 puts one row per line, like a vertical list.
        my_purchasesRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // Set before the check so that getData knows which request to build when control comes
        // back through the DataFetcher.
        action = "getPurchasedProducts";
        new NetworkChecker().networkCheckAndGet(getActivity(), this);

        return view;
    }




    @Override
    public void onServiceCall(String message) throws JSONException {
        // Closes the dialog that getData opened, so getData must have run before this callback.
        loadingHistory.dismiss();
        if (message != null && !message.isEmpty()) {

            JSONObject root = new JSONObject(message);
            String statusMessage = root.getString("statusmessage");

            if (action.equalsIgnoreCase("getPurchasedProducts")) {
                // getString returns the JSON text of the data value, so an empty array ("[]") or
                // JSON null ("null") skips parsing. In both cases the adapter below is still
                // rebuilt on the unchanged list.
                if (!root.getString("data").equalsIgnoreCase("[]") && !root.getString("data").equalsIgnoreCase("null")) {
                    JSONArray purchasedProductsJson = root.getJSONArray("data");

                    for (int i = 0; i < purchasedProductsJson.length(); i++) {
                        PurchasedProduct purchasedProduct = new PurchasedProduct();
                        // Each array element is read into a new PurchasedProduct and appended; for
                        // example, a data array of three objects adds three rows.
                        purchasedProduct.populatePurchasedProduct(purchasedProductsJson.getJSONObject(i));
                        Log.e("PurchasedProduct", purchasedProduct.toString());
                        this.purchasedProducts.add(purchasedProduct);
                    }

                }
                // A new adapter is attached instead of notifying the old one, so the RecyclerView
                // re-creates every row from the list.
                myPurchasesRecyclerAdapter = new MyPurchasesRecyclerAdapter(getActivity(), this.purchasedProducts);
                my_purchasesRecyclerView.setItemViewCacheSize(this.purchasedProducts.size());
                my_purchasesRecyclerView.setAdapter(myPurchasesRecyclerAdapter);
                my_purchasesRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            }

        } else {
            // Reached for a null or empty reply; the loading dialog was already dismissed above.
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData() {
        if (action.equalsIgnoreCase("getPurchasedProducts")) {
            String url = getResources().getString(R.string.IPHOrder_GetProducts);
            JSONObject requestParams = new JSONObject();
            try {
                // The common header comes from requestHeader.getAsJSON, and the body carries only
                // customer_id. A JSONException is printed, and whatever was built is still sent.
                requestParams.put("header", Global.user.requestHeader.getAsJSON());
                JSONObject data = new JSONObject();
                data.put("customer_id",Global.user.requestHeader.customer_id);
                requestParams.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("URL: ", url);
            Log.e("MyPurchases:167,Req: ", requestParams.toString());
            // Services reports to callBackService, which is this fragment, so the reply lands in
            // onServiceCall.
            Services services = new Services(callBackService);
            services.getJSONObj(url, requestParams);
            // The dialog is shown after the request is issued and is dismissed in onServiceCall.
            loadingHistory = ProgressDialog.show(getContext(), "Loading", "Please wait...", true);
        }
    }
}
