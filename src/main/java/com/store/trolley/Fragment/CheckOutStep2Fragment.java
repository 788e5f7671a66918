/*
 * Shows the order summary for the second checkout step and lets the user go back, move on to card
 * entry, or place the order as a cash ("cod") or "scod" payment. The amounts come from the static
 * Cart values when the view is created. Placing an order goes through several steps. A confirm
 * dialog writes the payment type and the user's first name into the shared Global.orderPlaceable
 * and sets action. It then hands this fragment, as the DataFetcher, to NetworkChecker. getData
 * calls placeFinalOrder, which posts the order through Services with this fragment as the
 * CallBackService. onServiceCall reads the reply and, on success, swaps the shared container to
 * CheckoutFinal.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutStep2Fragment extends Fragment implements CallBackService, DataFetcher {

    Button btnPayNow;
    Button btnPayByCash;
    Button btnPayByCreditCard;
    Button btnpaymentCancelButton;
    TextView subTotal;
    TextView discountCode;
    private TextView rewardPointsTextView;
    TextView deliveryCharges;
    ImageView backImageView;
    /**
     * Created in placeFinalOrder only after the request has been started, and dismissed at the top
     * of onServiceCall, which expects it to be set.
     */
    private ProgressDialog placingOrder;
    /**
     * Both callBackService and dataFetcher refer to this fragment and are assigned in
     * onCreateView. The dialog listeners and placeFinalOrder pass them on, so they stay null until
     * the view has been created.
     */
    private CallBackService callBackService;
    TextView Total;

    public static final String ARG_PAGE = "ARG_PAGE";
    private DataFetcher dataFetcher;
    /**
     * Set to "placeOrder" before each request. onServiceCall moves on to the confirmation screen
     * only when it matches, ignoring case.
     */
    private String action = "";

    /**
     * Stores page under ARG_PAGE. Nothing in this class reads it back.
     */
    public static CheckOutStep2Fragment newInstance(String page) {

        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        CheckOutStep2Fragment fragment = new CheckOutStep2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_check_out_step2,
                container, false);

        callBackService = this;
        dataFetcher = this;

        Global.onHomeFragment = false;

        btnpaymentCancelButton = (Button) view.findViewById(R.id.paymentcancelButton);
        btnPayNow = (Button) view.findViewById(R.id.payNowButton);
        btnPayByCash = (Button) view.findViewById(R.id.payCashButton);
        btnPayByCreditCard = (Button) view.findViewById(R.id.payByCardButton);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        subTotal = (TextView) view.findViewById(R.id.subTotalTextView);
        discountCode = (TextView) view.findViewById(R.id.discountCodeTextView);
        rewardPointsTextView = (TextView) view.findViewById(R.id.rewardPointsTextView);
        deliveryCharges = (TextView) view.findViewById(R.id.deliveryChargesTextView);
        Total = (TextView) view.findViewById(R.id.totalTextView);

        // The grand total is subtotal plus delivery minus discount minus reward. For example,
        // 100.00 + 5.00 - 10.00 - 2.50 shows as "92.50". Every amount is formatted to two
        // decimals.
        double cartTotal = Cart.getTotal();
        subTotal.setText(String.format("%.2f", cartTotal));

        discountCode.setText(String.format("%.2f", Cart.getDiscount()));
        rewardPointsTextView.setText(String.format("%.2f", Cart.getReward()));
        deliveryCharges.setText(String.format("%.2f", Cart.getDeliveryCharges()));
        Total.setText(String.format("%.2f", cartTotal + Cart.getDeliveryCharges() - Cart.getDiscount() - Cart.getReward()));
        Global.hideKeyBoard(getActivity());

        // Slides the shared container out for 300 ms, then swaps in step 1 and slides it back in.
        // The 300 ms delay matches the animation, so the replace happens only once the slide-out
        // has finished.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.SlideOutRight).duration(300).playOn(Global.containerBody);
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        YoYo.with(Techniques.SlideInLeft).duration(300).playOn(Global.containerBody);
                        Fragment fragment = new CheckOutStep1Fragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                        fragmentTransaction.commit();
                    }
                }, 300);

            }
        });

        // Asks for confirmation first, and "No" does nothing. "Yes" sets payment type "scod" with
        // a value object holding the user's first name. JSONObject.put replaces existing keys, so
        // repeated attempts overwrite earlier choices. A JSONException is only printed, and the
        // order is still sent.
        btnPayByCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(view.getRootView().getContext())
                        .setMessage("Place Order?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    Global.orderPlaceable.payment.put("type", "scod");
                                    JSONObject value = new JSONObject();
                                    value.put("name", Global.user.firstname);
                                    Global.orderPlaceable.payment.put("value", value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                action = "placeOrder";
                                new NetworkChecker().networkCheckAndGet(getActivity(), dataFetcher);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }
        });

        // Places no order here. It only slides over to NewCardPaymentFragment using the same out,
        // delay, then in sequence as the back arrow.
        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.SlideOutLeft).duration(300).playOn(Global.containerBody);
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        YoYo.with(Techniques.SlideInRight).duration(300).playOn(Global.containerBody);
                        Fragment fragment = new NewCardPaymentFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                        fragmentTransaction.commit();
                    }
                }, 300);
            }
        });

        // Same flow as the card button, except that the payment type written is "cod".
        btnPayByCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(view.getRootView().getContext())
                        .setMessage("Place Order?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    Global.orderPlaceable.payment.put("type", "cod");
                                    JSONObject value = new JSONObject();
                                    value.put("name", Global.user.firstname);
                                    Global.orderPlaceable.payment.put("value", value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                action = "placeOrder";
                                new NetworkChecker().networkCheckAndGet(getActivity(), dataFetcher);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
            }
        });
        // Returns to step 1 straight away, without the slide animation the back arrow uses.
        btnpaymentCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new CheckOutStep1Fragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    /**
     * Receives the reply to the order request. An empty or null reply shows an error toast.
     * Otherwise the server's statusmessage is always shown. For a placeOrder reply with error 0,
     * the order id, delivery date, timeslot and total are passed to CheckoutFinal. Any other error
     * value leaves the user on this screen. A missing key throws JSONException to the caller.
     */
    @Override
    public void onServiceCall(String result) throws JSONException {
        placingOrder.dismiss();

        if (result == null || result.isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(), "Error Placing Order...", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject json = new JSONObject(result);
            String svMessage = json.getString("statusmessage");
            Toast.makeText(getActivity(), "" + svMessage, Toast.LENGTH_SHORT).show();
            if (action.equalsIgnoreCase("placeOrder")) {
                int error = json.getInt("error");
                if (error == 0) {
                    JSONObject data = json.getJSONObject("data");
                    String order_id = data.getString("order_id");
                    String delivery_date = data.getString("delivery_date");
                    String timeslot_desc = data.getString("timeslot_desc");
                    String total = data.getString("total");
                    Fragment fragment = CheckoutFinal.newInstance(order_id, delivery_date, timeslot_desc, total);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                    fragmentTransaction.commit();

                }
            }
        }
    }

    /**
     * Builds the body as {"header": user request header, "data": orderPlaceable JSON} and posts it
     * to the URL held in the IPHOrder_Add string resource. The reply arrives later in
     * onServiceCall.
     */
    private void placeFinalOrder() {
        action = "placeOrder";
        String ORDER_URL = getResources().getString(R.string.IPHOrder_Add);
        JSONObject Order_AddParams = new JSONObject();
        // If building the body throws, the exception is only printed, and the request is still
        // sent with whatever keys were added before the failure.
        try {
            Order_AddParams.put("header", Global.user.requestHeader.getAsJSON());

            JSONObject data = new JSONObject();
            Order_AddParams.put("data", Global.orderPlaceable.getAsJSON());

            Log.e("getAsJson", Global.orderPlaceable.getAsJSON().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("URL: ", ORDER_URL);
        Log.e("Order_AddParams: ", Order_AddParams.toString());
        Services instanceOfServices = new Services(callBackService);
        instanceOfServices.getJSONObj(ORDER_URL, Order_AddParams);
        // Shown after getJSONObj returns, so it must exist before onServiceCall runs, since that
        // method dismisses it.
        placingOrder = ProgressDialog.show(getContext(), "Placing Order", "Please wait...", true);
    }

    /**
     * Called through the DataFetcher handed to NetworkChecker by the "Yes" buttons; it starts the
     * order request.
     */
    @Override
    public void getData() {
        placeFinalOrder();
    }
}
