/*
 * Shows the account held in Global.user and sends its five buttons to the account screens through
 * the shared body container. When a reload is needed, NetworkChecker calls getData(), which posts
 * the request header and customer id to the user-info URL and opens a progress dialog. Services
 * later calls onServiceCall on the main thread with the reply body. That reply fills Global.user's
 * details and addresses and, once per login, the saved cart, then clears Global.isUserDirty and
 * redraws the name and points.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's account: name and points, and the ways into account information,
 * addresses, orders, purchases and reward points. The user's details, addresses and saved cart
 * are loaded when Global.isUserDirty is set or nothing is loaded yet; MainActivity reads the saved
 * login back at the start.
 */
public class MyAccountFragment extends Fragment implements CallBackService, DataFetcher, View.OnClickListener {
    public static final String ARG_PAGE = "ARG_PAGE";
    private TextView nameTextView;
    private TextView rewardPointsTextView;
    private ProgressDialog loadingDialog;

    public MyAccountFragment() {
        // Required empty public constructor
    }

    public static MyAccountFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        MyAccountFragment fragment = new MyAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        Global.onHomeFragment = false;
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        rewardPointsTextView = (TextView) view.findViewById(R.id.rewardPointsTextView);
        for (int buttonId : new int[]{R.id.accountInformationButton, R.id.myAddressesButton,
                R.id.myOrdersButton, R.id.myPurchasesButton, R.id.rewardPointsButton}) {
            view.findViewById(buttonId).setOnClickListener(this);
        }

        // Either condition starts a fetch; otherwise the screen shows the Global.user values
        // already loaded and sends no request.
        if (Global.isUserDirty || Global.user.firstname == null) {
            new NetworkChecker().networkCheckAndGet(getActivity(), this);
        } else {
            showUser();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        switch (v.getId()) {
            case R.id.accountInformationButton:
                fragment = AccountInformationFragment.newInstance("");
                break;
            case R.id.myAddressesButton:
                fragment = MyAddressFragment.newInstance("");
                break;
            case R.id.myOrdersButton:
                fragment = MyOrdersFragment.newInstance("");
                break;
            case R.id.myPurchasesButton:
                fragment = MyPurchases.newInstance("", "");
                break;
            // Any other id goes here, and the loop above registers only one more button,
            // rewardPointsButton.
            default:
                fragment = RewardPoints.newInstance("", "");
                break;
        }
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_bodyfinal, fragment).commit();
    }

    private void showUser() {
        nameTextView.setText(Global.user.firstname + " " + Global.user.lastname);
        rewardPointsTextView.setText(Global.user.points);
    }

    @Override
    public void getData() {
        // If building the JSON fails, the exception is only printed and the request still goes out
        // with whatever fields were put before the failure.
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            JSONObject data = new JSONObject();
            data.put("customer_id", Global.user.requestHeader.customer_id);
            requestParams.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is opened after the request starts, which is still in time: the reply is
        // posted to the main thread and cannot run before getData() returns, so onServiceCall
        // always finds loadingDialog set.
        new Services(this).getJSONObj(getString(R.string.IPHUser_GetInfo), requestParams);
        loadingDialog = ProgressDialog.show(getContext(), "", "Loading Account...", true);
    }

    @Override
    public void onServiceCall(String message) throws JSONException {
        // The dialog is dismissed first so that every branch below, including a JSONException
        // thrown while parsing, leaves no dialog on screen.
        loadingDialog.dismiss();
        // Services delivers "" when the request fails, so this branch also covers network errors
        // and timeouts.
        if (message == null || message.isEmpty()) {
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
            return;
        }
        // A body that is not JSON, or that lacks "error" or "data", throws JSONException, which
        // Services logs; in that case Global.isUserDirty stays set.
        JSONObject root = new JSONObject(message);
        // Any nonzero error shows the server's statusmessage and leaves Global.isUserDirty as it
        // was, so the next visit fetches again.
        if (root.getInt("error") != 0) {
            Toast.makeText(getActivity(), root.getString("statusmessage"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject data = root.getJSONObject("data");
        Global.user.populate(data);
        Global.user.populateShippingAddress(data.getJSONArray("shipping_addresses"));
        // populateSavedCart appends to the cart, so the saved cart is read once per login.
        if (Global.user.savedCartProducts.isEmpty()) {
            Global.user.populateSavedCart(data.getJSONArray("saved_cart"));
            // The header total is refreshed only in this branch because the saved cart has just
            // been added to Cart; when the branch is skipped, this reply has not changed the cart.
            Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
        }
        Global.isUserDirty = false;
        // The reply can arrive after the user has left this screen; Global.user is still updated
        // above, but the views are only touched while the fragment is attached.
        if (isAdded()) {
            showUser();
        }
    }
}
