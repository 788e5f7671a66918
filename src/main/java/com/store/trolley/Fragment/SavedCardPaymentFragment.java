/*
 * Shows the customer's saved cards at checkout and places the order with the card they pick. When
 * the view is created it sets action to "getCards" and runs the network check. getData then sends
 * the request that action names, and onServiceCall reads the reply by the same action, so action
 * must be set before every check. A tap in SavedCardRecyclerAdapter stores the card in the static
 * selectedCreditCard, which the proceed button reads before it switches action to "placeOrder". A
 * successful order replaces this fragment with CheckoutFinal, while back and cancel return to
 * CheckOutStep2Fragment.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.Adapters.CartLineItemRecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.CreditCard;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedCardPaymentFragment extends Fragment implements CallBackService, DataFetcher {
    public static final String ARG_PAGE = "ARG_PAGE";

    TextView newCard;
    ImageView back;
    private ProgressDialog loadingDialog;
    RecyclerView creditCardsRecyclerView;
    private Button proceedSavedButton;
    private Button cancelSavedButton;
    private SavedCardRecyclerAdapter savedCardRecyclerAdapter;
    /**
     * Names the pending request, "getCards" or "placeOrder". getData and onServiceCall both branch
     * on it, and the empty starting value matches neither branch.
     */
    private String action = "";
    private CallBackService callBackService;
    CartLineItemRecyclerAdapter cartLineItemRecyclerAdapter;
    /**
     * Static so SavedCardRecyclerAdapter can write the tapped card here. It outlives any one
     * fragment instance, which is why onCreateView resets it.
     */
    public static CreditCard selectedCreditCard = null;
    /**
     * Reused across card loads: onServiceCall clears and refills this list instead of replacing
     * it.
     */
    ArrayList<CreditCard> creditCards = new ArrayList<>();

    TextView totalAmount;

    public static SavedCardPaymentFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        SavedCardPaymentFragment fragment = new SavedCardPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_savedcard_payment, container, false);
        Global.onHomeFragment=false;
        // Cleared on each view creation so a card picked on an earlier visit cannot be submitted
        // without a new tap.
        selectedCreditCard = null;
        back = (ImageView) view.findViewById(R.id.backImageView);
        newCard = (TextView) view.findViewById(R.id.newCardTextView);
        creditCardsRecyclerView = (RecyclerView) view.findViewById(R.id.creditCardsRecyclerView);
        proceedSavedButton = (Button) view.findViewById(R.id.proceedSavedButton);
        cancelSavedButton = (Button) view.findViewById(R.id.cancelSavedButton);
        // Kept as a field so getCards and placeFinalOrder can hand this fragment to Services as
        // the target for the reply.
        callBackService=this;

        totalAmount = (TextView) view.findViewById(R.id.totalAmountTextView);
        // The amount due is total plus delivery charges minus discount and reward. For example, 40
        // + 5 - 3 - 2 gives 40. The leading "" turns the number into text for setText.
        totalAmount.setText(""+(Cart.getTotal()+Cart.getDeliveryCharges()-Cart.getDiscount()-Cart.getReward()));

        Global.hideKeyBoard(getActivity());

        newCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Fragment fragment = new NewCardPaymentFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replacing the content of container_bodyfinal puts the new-card form in place of
                // this list, and no back stack entry is added.
                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
                YoYo.with(Techniques.FadeIn).duration(400).playOn(Global.containerBody);
            }
        });


        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        proceedSavedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no tapped row there is nothing to charge, so a toast is shown and no
                // request goes out.
                if(selectedCreditCard==null){
                    Toast.makeText(getActivity(),"No Credit Card Selected!",Toast.LENGTH_SHORT).show();
                }else {
                    // Passes the "savedcard" type, eight empty strings and the chosen card's id to
                    // the shared order object. placeFinalOrder later sends Global.orderPlaceable
                    // as the request data.
                    Global.orderPlaceable.populateCard("savedcard", "", "", "", "", "", "", "", "", selectedCreditCard.id);
                    // Must be set before the network check so that getData sends the order and
                    // onServiceCall reads the order reply.
                    action="placeOrder";
                    NetworkChecker nc = new NetworkChecker();
                    nc.networkCheckAndGet(getActivity(),SavedCardPaymentFragment.this);
                }
            }
        });

        cancelSavedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // Loads the saved cards as soon as the view exists. The dialog opened by getCards stays up
        // until the reply arrives.
        action="getCards";
        NetworkChecker nc = new NetworkChecker();
        nc.networkCheckAndGet(getActivity(),SavedCardPaymentFragment.this);

        return view;
    }

    @Override
    public void onServiceCall(String message) throws JSONException {
        // Closes the dialog opened by getCards or placeFinalOrder before any parsing, so a
        // JSONException thrown below does not leave it showing.
        loadingDialog.dismiss();
        if (message != null && !message.isEmpty()) {
            Log.e("message", message + "");
            JSONObject root = new JSONObject(message);
            String errorMessage = root.getString("statusmessage");
            // The server's status message is toasted for every non-empty reply, for both actions
            // and for success as well as failure.
            Toast.makeText(getActivity(), "" + errorMessage, Toast.LENGTH_SHORT).show();

            // An empty data array reads back as the text "[]". In that case the rebuild is skipped
            // and the list is left as it was.
            if (action.equalsIgnoreCase("getCards") && !root.getString("data").equalsIgnoreCase("[]")) {
                JSONArray cards = root.getJSONArray("data");
                creditCards.clear();
                for (int i = 0; i < cards.length(); i++) {
                    CreditCard creditCard = new CreditCard();
                    creditCard.populate(cards.getJSONObject(i));
                    creditCards.add(creditCard);
                }
                // A new adapter over the refilled list is attached each time the cards load.
                savedCardRecyclerAdapter = new SavedCardRecyclerAdapter(getActivity(), creditCards);
                creditCardsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                creditCardsRecyclerView.setAdapter(savedCardRecyclerAdapter);
                creditCardsRecyclerView.setItemViewCacheSize(Global.searchProducts.size());
                creditCardsRecyclerView.setAdapter(savedCardRecyclerAdapter);
            }
            // For an order, only error 0 moves on. Any other value leaves the user on this screen
            // with the status toast already shown above.
            if (action.equalsIgnoreCase("placeOrder")){
                int error = root.getInt("error");
                String statusmessage = root.getString("statusmessage");

                if(error==0){

                    JSONObject data = root.getJSONObject("data");

                    String order_id = data.getString("order_id");
                    String delivery_date = data.getString("delivery_date");
                    String timeslot_desc = data.getString("timeslot_desc");
                    String total = data.getString("total");

                    // The confirmation screen receives the order id, delivery date, time slot text
                    // and total taken from the reply's data object.
                    Fragment fragment = CheckoutFinal.newInstance(order_id,delivery_date,timeslot_desc,total);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                    fragmentTransaction.commit();

                }

            }
        } else {
            // A null or empty reply carries nothing to parse for either action.
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData() {
        // Runs the request named by action. With the empty initial value, neither call is made.
        if (action.equalsIgnoreCase("getCards")) {
            getCards();
        }
        if (action.equalsIgnoreCase("placeOrder")) {
            placeFinalOrder();
        }
    }

    /**
     * Posts the user's request header and the customer's id to the card list endpoint.
     */
    private void getCards() {

        String url = getString(R.string.IPHCard_Get);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            JSONObject data = new JSONObject();
            data.put("customer_id", Global.user.customer_id);
            requestParams.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("URL: ", url);
        Log.e("Card_GetParams: ", requestParams.toString());
        Services services = new Services(callBackService);
        services.getJSONObj(url, requestParams);
        // The dialog is shown after the request is queued and is closed in onServiceCall.
        loadingDialog = ProgressDialog.show(getContext(), "Getting Cards", "Please wait...", true);
    }

    private void goBack() {
        // Slides this view out, then after 300 ms (the same length as the slide-out) slides in and
        // swaps in CheckOutStep2Fragment. This keeps the replacement hidden while the exit
        // animation runs.
        YoYo.with(Techniques.SlideOutRight).duration(300).playOn(Global.containerBody);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.SlideInLeft).duration(300).playOn(Global.containerBody);
                Fragment fragment = new CheckOutStep2Fragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
            }
        }, 300);
    }

    private void placeFinalOrder() {

        // Sends the user's request header and Global.orderPlaceable, already filled with the saved
        // card id by the proceed button, to the order endpoint.
        String url = getString(R.string.IPHOrder_Add);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            JSONObject data = new JSONObject();
            requestParams.put("data", Global.orderPlaceable.getAsJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("URL: ", url);
        Log.e("Order_AddParams: ", requestParams.toString());
        Services services = new Services(callBackService);
        services.getJSONObj(url, requestParams);
        loadingDialog = ProgressDialog.show(getContext(), "Placing Order", "Please wait...", true);
    }
}
