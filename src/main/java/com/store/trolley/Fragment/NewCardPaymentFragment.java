/*
 * Collects a new card's number, expiry and CVV, exchanges them for a card token, then places the
 * order with that card. Proceed validates the fields, sets action to "getCardToken" and runs
 * NetworkChecker with this fragment as DataFetcher. getData dispatches on action to getCardToken,
 * whose UserCardToken reports back through onCardTokenReceiveSuccess or onCardTokenReceiveFail. On
 * success, the card and a save flag go into Global.orderPlaceable and action becomes "placeOrder".
 * The same check then leads to placeFinalOrder, whose reply arrives in onServiceCall and, when
 * error is 0, opens CheckoutFinal. Back and Cancel return to CheckOutStep2Fragment.
 */
package com.store.trolley.Fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.Adapters.CartLineItemRecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.CardTokenCallBack;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.CheckOut.UserCardToken;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCardPaymentFragment extends Fragment implements CallBackService, CardTokenCallBack, DataFetcher {

    TextView expiryDateTV;
    EditText cardNumberET, cVVET;
    CheckBox saveCardCheckbox;
    public static final String ARG_PAGE = "ARG_PAGE";

    TextView savedCard;
    ImageView back;
    RecyclerView recyclerView;
    CartLineItemRecyclerAdapter cartLineItemRecyclerAdapter;
    private CallBackService callBackService;
    TextView totalAmount;
    private Button btnCancel;
    DatePickerDialog datePickerDialog;
    SimpleDateFormat simpleDateFormat;
    Button btnProceed;
    /**
     * The Proceed handler and getCardToken fill these fields, and the token callback reads them
     * later, so they carry the entered card across the asynchronous token call.
     */
    private String card, exDate, cVV, exMonth, exYear, last4, cardToken;
    /**
     * getCardToken opens getTokenDialog, and either token callback closes it. placeFinalOrder
     * opens placingOrder, and onServiceCall closes it.
     */
    private ProgressDialog getTokenDialog, placingOrder;
    private CardTokenCallBack cardTokenCallBack;
    private UserCardToken userCardToken;
    private DataFetcher dataFetcher;
    /**
     * Selects the step that getData runs: "getCardToken" first, then "placeOrder" once a token
     * arrives.
     */
    private String action = "";
    private String needToSave = "0";

    /**
     * Stores the page string under ARG_PAGE in the argument bundle.
     */
    public static NewCardPaymentFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        NewCardPaymentFragment fragment = new NewCardPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_car_payment, container, false);
        // The fragment acts as its own service, data and token callback; these fields let the
        // anonymous listeners below pass it on.
        callBackService = this;
        dataFetcher = this;
        Global.onHomeFragment = false;
        cardTokenCallBack = this;


        back = (ImageView) view.findViewById(R.id.backImageView);
        savedCard = (TextView) view.findViewById(R.id.savedCardsTextView);
        cardNumberET = (EditText) view.findViewById(R.id.cardNumberEditText);
        expiryDateTV = (TextView) view.findViewById(R.id.expiryDateEditText);
        cVVET = (EditText) view.findViewById(R.id.cvvEditText);
        saveCardCheckbox = (CheckBox) view.findViewById(R.id.saveCardCheckbox);
        btnProceed = (Button) view.findViewById(R.id.proceedButton);
        btnCancel = (Button) view.findViewById(R.id.cancelButton);
        totalAmount = (TextView) view.findViewById(R.id.totalAmountTextView);
        // The payable amount is the items total plus delivery, minus discount and reward; for
        // example, 40 + 5 - 3 - 2 gives 40. The sum becomes text by string concatenation, without
        // rounding.
        totalAmount.setText((Cart.getTotal() + Cart.getDeliveryCharges() - Cart.getDiscount() - Cart.getReward()) + "");

        Global.hideKeyBoard(getActivity());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-out and the delayed replacement both take 300 ms, so
                // CheckOutStep2Fragment is swapped in only after the old view has left.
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
        });

        savedCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new SavedCardPaymentFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
                // Here the fragment is replaced at once, and the container then fades in.
                YoYo.with(Techniques.FadeIn).duration(400).playOn(Global.containerBody);
            }
        });

        expiryDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expiry entry goes through ExpiryDateDialogFragment, shown over the activity.
                ExpiryDateDialogFragment expiryDateDialogFragment = ExpiryDateDialogFragment.newInstance();
                expiryDateDialogFragment.show(getActivity().getSupportFragmentManager(), "Expiry Date");
            }
        });

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card = cardNumberET.getText().toString();
                // last4 keeps the final four characters; for example, "4111111111111111" gives
                // "1111". A number of four or fewer characters yields the literal text "null".
                if (card.length() > 4) {
                    last4 = card.substring(card.length() - 4);
                } else {
                    last4 = "null";
                }
                exDate = expiryDateTV.getText().toString();
                cVV = cVVET.getText().toString();

                // The pattern must match the whole text: a month of 1-9 (with or without a leading
                // 0) or 10-12, then a slash and a four-digit year. "7/2030", "07/2030" and
                // "12/2030" pass, while "13/2030", "00/2030" and "07/30" fail.
                if (!card.isEmpty() && !exDate.isEmpty() && exDate.matches("[1-9]/[0-9]{4}|[0][1-9]/[0-9]{4}|[1][0-2]/[0-9]{4}") && !cVV.isEmpty()) {
                    action = "getCardToken";
                    // Only a fully valid form starts the token step. The else branch flags each
                    // bad field separately, so all errors show at once.
                    new NetworkChecker().networkCheckAndGet(getActivity(), dataFetcher);
                } else {
                    /*Error Messages*/
                    if (card.isEmpty()) {
                        cardNumberET.setError("Required");
                    }
                    if (exDate.isEmpty() || !exDate.matches("[1-9]/[0-9]{4}|[0][1-9]/[0-9]{4}|[1][0-2]/[0-9]{4}")) {
                        expiryDateTV.setError("Invalid Input!");
                    }
                    if (cVV.isEmpty()) {
                        cVVET.setError("Required");
                    }
                }
            }

        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        });

        return view;
    }

    @Override
    public void onServiceCall(String message) throws JSONException {
        // Only placeFinalOrder sends through Services in this fragment, so this reply always
        // follows it and placingOrder exists.
        placingOrder.dismiss();
        if (message != null && !message.isEmpty()) {
            JSONObject root = new JSONObject(message);
            String errorMessage = root.getString("statusmessage");

            // The server's statusmessage is shown for every parsed reply, success or not.
            Toast.makeText(getActivity(), "" + errorMessage, Toast.LENGTH_LONG).show();

            if (action.equalsIgnoreCase("placeOrder")) {
                int error = root.getInt("error");
                String statusmessage = root.getString("statusmessage");

                // An error of 0 means success. The data object must then hold order_id,
                // delivery_date, timeslot_desc and total, or getString throws JSONException out of
                // this method.
                if (error == 0) {
                    JSONObject data = root.getJSONObject("data");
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

        } else {
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCardTokenReceiveSuccess(String message) {
        // The token is stored before the empty check, so cardToken can hold null or an empty
        // string when the call came back blank.
        cardToken = message;
        getTokenDialog.dismiss();

        if (message != null && !message.isEmpty()) {
            Toast.makeText(getContext(), "Card Verified.", Toast.LENGTH_SHORT).show();
            action = "placeOrder";
            // Both branches fill the same card details and differ only in the save flag: "1" when
            // the checkbox is ticked and "0" otherwise. cardType comes from the UserCardToken
            // created in getCardToken.
            if (saveCardCheckbox.isChecked()) {
                Global.orderPlaceable.populateCard("card", cVV, exMonth, exYear, cardToken, Global.user.firstname, "1", last4, userCardToken.cardType, null);
                action = "placeOrder";
                new NetworkChecker().networkCheckAndGet(getActivity(), dataFetcher);

            } else {
                Global.orderPlaceable.populateCard("card", cVV, exMonth, exYear, cardToken, Global.user.firstname, "0", last4, userCardToken.cardType, null);
                action = "placeOrder";
                new NetworkChecker().networkCheckAndGet(getActivity(), dataFetcher);
            }

        } else {
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCardTokenReceiveFail(String message) {
        Log.e("NewCardFragment", Global.orderPlaceable.toString());
        // Only the token dialog is closed; the form keeps its input, so Proceed can be pressed
        // again after a correction.
        getTokenDialog.dismiss();
        Toast.makeText(getContext(), "Invalid Card, Please try again.", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens a date picker starting at today and writes the pick as MM/yyyy. DatePickerDialog
     * months are zero-based like Calendar's, so July 2030 (monthOfYear 6) gives "07/2030", which
     * the Proceed check accepts.
     */
    public void setDate() {
        simpleDateFormat = new SimpleDateFormat("MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getContext(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                expiryDateTV.setText(simpleDateFormat.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();

    }


    private void getCardToken() {
        getTokenDialog = ProgressDialog.show(getActivity(), "Verifying Card", "Please wait...", true);
        // exDate has already passed the Proceed check, so splitting on "/" gives two parts; for
        // example, "07/2030" yields month "07" and year "2030".
        exMonth = exDate.split("/")[0];
        exYear = exDate.split("/")[1];
        userCardToken = new UserCardToken(cardTokenCallBack);
        userCardToken.name = Global.user.firstname;
        // The card number and CVV are read again from the fields here, not taken from card and
        // cVV.
        userCardToken.cardNumber = cardNumberET.getText().toString();
        userCardToken.expiryMonth = exMonth;
        userCardToken.expiryYear = exYear;
        userCardToken.cVV = cVVET.getText().toString();
        // The result comes back asynchronously through cardTokenCallBack to one of the two
        // onCardToken methods.
        userCardToken.getCardToken();
    }

    //Sends the order with the chosen card to the server
    private void placeFinalOrder() {
        String url = getString(R.string.IPHOrder_Add);
        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            JSONObject data = new JSONObject();
            // The body is the order held in Global.orderPlaceable, including the card set by
            // onCardTokenReceiveSuccess.
            requestParams.put("data", Global.orderPlaceable.getAsJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("URL: ", url);
        Services services = new Services(callBackService);
        services.getJSONObj(url, requestParams);
        // The dialog stays up until onServiceCall dismisses it.
        placingOrder = ProgressDialog.show(getContext(), "Placing Order", "Please wait...", true);
    }

    @Override
    public void getData() {
        // action holds one value at a time, so at most one of the two branches runs per call.
        if (action.equalsIgnoreCase("getCardToken")) {
            getCardToken();
        }

        if (action.equalsIgnoreCase("placeOrder")) {
            placeFinalOrder();
        }
    }
}
