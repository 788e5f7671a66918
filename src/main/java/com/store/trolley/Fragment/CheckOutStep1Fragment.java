/*
 * Runs the first checkout step. The shopper picks a shipping address, a delivery date and a time
 * slot, may apply a coupon and choose reward points to redeem, then moves on to the second step.
 * Picking an address sends a time-slot request for that address's zone; the reply fills the date
 * list, a chosen date filters the time list, and a chosen slot sets the delivery charge. The
 * string field action is shared state: it is set just before a request, read by getData to decide
 * what to send, read again by onServiceCall to decide how to parse the reply, and then reset.
 * Amounts live in static Cart fields, and each change rewrites the total as subtotal plus delivery
 * minus discount minus reward.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.LineItem;
import com.store.trolley.Data.ShippingAddress;
import com.store.trolley.Data.TimeSlot;
import com.store.trolley.Data.User;
import com.store.trolley.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself both as the DataFetcher that builds outgoing requests and as the
 * CallBackService that receives their replies, so one instance handles the whole round trip.
 */
public class CheckOutStep1Fragment extends Fragment implements CallBackService, DataFetcher {
    public static final String ARG_PAGE = "ARG_PAGE";
    TextView Total;
    private ArrayAdapter<String> addressAdapter;
    /**
     * Position chosen in the address spinner, kept so getData can look up the zone code for that
     * address.
     */
    private int addressIndex;
    Spinner addressSpinner;
    Button btnApplyDiscount;
    Button btnProceedToPayment;
    private CallBackService callBackService;
    private EditText couponET;
    private DataFetcher dataFetcher;
    private ArrayAdapter<String> dateAdapter;
    Spinner dateSpinner;
    TextView deliveryCharges;
    TextView discountCode;
    EditText redeemPointsEditText;
    TextView redeemedSubtotalTextView;
    TextSwitcher rewardpointSpinner1000s;
    TextSwitcher rewardpointSpinner100s;
    TextSwitcher rewardpointSpinner10s;
    TextSwitcher rewardpointSpinner1s;
    TextView rewardpointsTextView;
    TextView subTotal;
    private ArrayAdapter<String> timeAdapter;
    /**
     * Shared by both requests; each request replaces it with a newly shown dialog.
     */
    private ProgressDialog progressDialog;
    Spinner timeSlotSpinner;
    /**
     * Starts as "getTimeSlots" and is set to "applyDiscount" for coupons; onServiceCall clears it
     * to "" once a reply is handled.
     */
    String action="getTimeSlots";
    private List<String> addresses;
    /**
     * Raw yyyy-MM-dd dates from the time-slot reply, one per run of equal dates. They are
     * index-aligned with formattedDates, which is what the date spinner shows, so a spinner
     * position indexes straight into this list.
     */
    private List<String> dates;
    /**
     * Descriptions of the slots for the currently selected date only.
     */
    private List<String> times;
    /**
     * Every slot from the last reply, across all dates.
     */
    private List<TimeSlot> timeSlots;
    private ArrayList<String> formattedDates;

    /**
     * The lists are created once here so the adapters built in onCreateView wrap these same
     * instances; later code changes them in place and notifies the adapters.
     */
    public CheckOutStep1Fragment() {
        this.addresses = new ArrayList<>();
        this.dates = new ArrayList<>();
        this.times = new ArrayList<>();
        this.timeSlots = new ArrayList<>();
        this.formattedDates = new ArrayList<>();
    }

    /**
     * Stores page in the arguments bundle under ARG_PAGE.
     */
    public static CheckOutStep1Fragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        CheckOutStep1Fragment fragment = new CheckOutStep1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so that running onCreate again does not append the addresses a second
        // time. Labels are built in the same order as Global.user.shippingAddresses, so spinner
        // position i refers to shippingAddresses.get(i).
        this.addresses.clear();
        for (ShippingAddress addr : Global.user.shippingAddresses) {
            this.addresses.add(addr.country_name + "\n" + addr.zone_name + "\n" + addr.apartment_number);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_check_out_step1, container, false);
        Global.onHomeFragment = false;
        this.callBackService = this;
        this.dataFetcher = this;
        this.addressSpinner =(Spinner) view.findViewById(R.id.addressSpinner);
        this.dateSpinner=(Spinner) view.findViewById(R.id.dateSpinner);
        this.timeSlotSpinner=(Spinner) view.findViewById(R.id.timeSlotSpinner);
        this.couponET=(EditText) view.findViewById(R.id.couponEditText);
        this.btnProceedToPayment =(Button) view.findViewById(R.id.proceedToPaymentButton);
        this.btnApplyDiscount=(Button) view.findViewById(R.id.applyDiscountButton);
       this.rewardpointSpinner1000s=(TextSwitcher) view.findViewById(R.id.rewardpointSpinner1000s);
        this.rewardpointSpinner100s=(TextSwitcher) view.findViewById(R.id.rewardpointSpinner100s);
        this.rewardpointSpinner10s=(TextSwitcher) view.findViewById(R.id.rewardpointSpinner10s);
       this.rewardpointSpinner1s=(TextSwitcher) view.findViewById(R.id.rewardpointSpinner1s);
       // The view factories must be installed here, before setRewardSpinner calls setText on these
       // switchers further down.
       setAnimationtoSwitcher(this.rewardpointSpinner1000s);
       setAnimationtoSwitcher(this.rewardpointSpinner100s);
       setAnimationtoSwitcher(this.rewardpointSpinner10s);
       setAnimationtoSwitcher(this.rewardpointSpinner1s);
        this.redeemedSubtotalTextView=(TextView) view.findViewById(R.id.redeemedSubtotalTextView);
        this.redeemPointsEditText=(EditText) view.findViewById(R.id.redeemPointsEditText);
        this.rewardpointsTextView=(TextView) view.findViewById(R.id.rewardPointsTextView);
        this.subTotal=(TextView) view.findViewById(R.id.subTotalTextView);
        this.discountCode=(TextView) view.findViewById(R.id.discountCodeTextView);
        this.deliveryCharges=(TextView) view.findViewById(R.id.deliveryChargesTextView);
        this.Total=(TextView) view.findViewById(R.id.totalTextView);
        this.addressAdapter = new ArrayAdapter<>(getContext(), R.layout.building_spinner_dropdown_item, this.addresses);
        this.addressSpinner.setPrompt("Select Address");
        this.addressAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        this.addressSpinner.setAdapter(this.addressAdapter);
        this.dateAdapter = new ArrayAdapter<>(getContext(), R.layout.building_spinner_dropdown_item, this.formattedDates);
        this.dateSpinner.setPrompt("Select Date");
        this.dateAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        this.dateSpinner.setAdapter(this.dateAdapter);
        this.timeAdapter = new ArrayAdapter<>(getContext(), R.layout.building_spinner_dropdown_item, this.times);
        this.timeSlotSpinner.setPrompt("Select Time");
        this.timeAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        this.timeSlotSpinner.setAdapter(this.timeAdapter);
        double cartTotal=Cart.getTotal();
        this.subTotal.setText(String.format("%.2f",cartTotal));
        this.discountCode.setText(String.format("%.2f",Cart.getDiscount()));
        this.deliveryCharges.setText(String.format("%.2f",Cart.getDeliveryCharges()));
        // Starting total is subtotal plus delivery charges minus coupon discount minus redeemed
        // reward, shown to two decimals; for example 120.00 + 10.00 - 5.00 - 2.50 gives 117.50.
        this.Total.setText(String.format("%.2f",cartTotal+Cart.getDeliveryCharges()-Cart.getDiscount()-Cart.getReward()));
        Global.hideKeyBoard(getActivity());
        this.addressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the shown dates straight away, so dates from the previous address are not
                // offered while the new request is in flight.
                formattedDates.clear();
                dateAdapter.notifyDataSetChanged();
                // Position i is also an index into shippingAddresses because the labels were built
                // in that order.
                Global.orderPlaceable.populateShipping(Global.user.shippingAddresses.get(i));
                addressIndex = i;
                // Set before the network check, since getData reads action to decide which request
                // to send.
                action = "getTimeSlots";
                new NetworkChecker().networkCheckAndGet(getActivity(), dataFetcher);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                times.clear();
                // Keeps only the slots whose raw date matches the chosen date, compared
                // case-insensitively; the raw value comes from dates, not formattedDates.
                for (TimeSlot ts : timeSlots) {
                    Log.e(ts.date, dates.get(i));
                    if (ts.date.equalsIgnoreCase(dates.get(i))) {
                        times.add(ts.timeslot_desc);
                    }
                }
                // A fresh adapter over the refilled times list, so the time spinner only offers
                // slots belonging to the newly chosen date.
                timeAdapter = new ArrayAdapter<>(getContext(), R.layout.building_spinner_dropdown_item, times);
                timeSlotSpinner.setPrompt("Select Time");
                timeAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
                timeSlotSpinner.setAdapter(timeAdapter);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.timeSlotSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // "Free Delivery" doubles as a marker. If no slot matches, or the slot's price is
                // that text, the delivery label shows the cart's own delivery charge again.
                String charges = "Free Delivery";
                // Reads both positions from the spinners rather than from i, pairing the chosen
                // date with the chosen description to find a slot; the first match wins.
                String date = dates.get(dateSpinner.getSelectedItemPosition());
                String time = timeSlotSpinner.getSelectedItem().toString();
                for (TimeSlot ts : timeSlots) {
                    if (ts.date.equalsIgnoreCase(date) && ts.timeslot_desc.equalsIgnoreCase(time)) {
                        charges = ts.timeslot_price;
                        Global.orderPlaceable.populateTimeSlot(ts);
                        break;
                    }
                }
                // A price other than the marker must be an integer string, since it goes through
                // Integer.parseInt. It replaces Cart.deliveryCharges and the total is rebuilt from
                // it; a price of "15" with subtotal 120, no discount and no reward shows a total
                // of 135.00.
                if (!charges.equalsIgnoreCase("Free Delivery")) {
                    Cart.deliveryCharges = Integer.parseInt(charges);
                    deliveryCharges.setText(String.format("%.2f", Cart.deliveryCharges));
                    Total.setText(String.format("%.2f", Cart.getTotal() + Cart.deliveryCharges - Cart.getDiscount() - Cart.getReward()));
                } else {
                    // Only the delivery label is refreshed on this path; the total keeps its last
                    // value.
                    deliveryCharges.setText(String.format("%.2f", Cart.getDeliveryCharges()));
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Prefills the points field with the points already held in the cart and draws the digit
        // display for them. The text watcher is added afterwards, so it takes over only from the
        // next edit.
        this.redeemPointsEditText.setText(Cart.reward_points);
        setRewardSpinner(Cart.reward_points);
        this.btnApplyDiscount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Two checks run before any request: the coupon field must not be empty, and the
                // cart subtotal must be at least 100.0, with exactly 100.0 allowed.
                if (couponET.getText().toString().isEmpty()) {
                    couponET.setError("Fill this field!");
                } else if (Cart.getTotal() < 100.0) {
                    Toast.makeText(getActivity(), "Your order total must be above 100 AED", Toast.LENGTH_SHORT).show();
                } else {
                    action = "applyDiscount";
                    new NetworkChecker().networkCheckAndGet(getActivity(), dataFetcher);
                }
            }
        });
        this.redeemPointsEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on each keystroke, so the digit display, redeemed amount and total follow
                // the field as it is typed; an empty field counts as zero points.
                setRewardSpinner(redeemPointsEditText.getText().toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.btnProceedToPayment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Copies the coupon and the claimed points into the order just before leaving, so
                // the order carries whatever was last accepted or computed on this screen.
                Global.orderPlaceable.couponcode = Cart.couponCode;
                Global.orderPlaceable.order_reward_claimed = Cart.reward_points;
                Log.e("checkoutstep1", Global.orderPlaceable.toString());
                YoYo.with(Techniques.SlideOutLeft).duration(300).playOn(Global.containerBody);
                // The delay matches the 300 ms slide-out, so the second step replaces the content
                // of container_bodyfinal only after the old content has slid away; the new content
                // then slides in from the right.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        YoYo.with(Techniques.SlideInRight).duration(300).playOn(Global.containerBody);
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

    public void onServiceCall(String message) throws JSONException {
        // Both requests store their progress dialog in progressDialog, so any response closes
        // whichever one is open. A response that arrives before either request has shown a dialog
        // would find no dialog here.
        this.progressDialog.dismiss();
        // A null or empty reply ends handling here and leaves action as it was.
        if (message == null || message.isEmpty()) {
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.action.equalsIgnoreCase("getTimeSlots")) {
            // Each branch clears action as soon as it runs, so at most one of the following
            // branches handles a given reply.
            this.action = "";
            this.dateSpinner.setEnabled(true);
            // Both lists are rebuilt from this reply; formattedDates was already cleared when the
            // address was picked.
            this.dates.clear();
            this.timeSlots.clear();
            JSONObject root = new JSONObject(message);
            // An empty JSON object is treated as a failed load, and the date list then stays
            // empty.
            if (root.length() == 0) {
                Toast.makeText(getActivity().getApplicationContext(), "Error loading time slots. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray timeslots = root.getJSONArray("data");
            String oldDate = "";
            for (int i = 0; i < timeslots.length(); i++) {
                TimeSlot ts = new TimeSlot();
                ts.populate(timeslots.getJSONObject(i));
                this.timeSlots.add(ts);
                // A date entry is added only when a slot's date differs from the previous slot's,
                // so dates are grouped by runs: slots dated A, A, B, A yield A, B, A. Each date
                // appears once only if the reply lists slots in date order.
                if (!oldDate.equalsIgnoreCase(ts.date)) {
                    SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = inFormat.parse(ts.date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Turns the yyyy-MM-dd value into a label with weekday, day, month name and
                    // year for display, while the raw value goes into dates at the same index.
                    String formattedDate = new SimpleDateFormat("EEE, dd MMM yyyy").format(date);
                    this.dates.add(ts.date);
                    this.formattedDates.add(formattedDate);
                    this.dateAdapter.notifyDataSetChanged();
                    this.dateSpinner.setAdapter(this.dateAdapter);
                    oldDate = ts.date;
                }
            }
            Log.e("TimeSlotServiceCallback", this.dates.toString());
        }
        if (this.action.equalsIgnoreCase("applyDiscount")) {
            this.action = "";
            JSONObject root = new JSONObject(message);
            if (root.length() == 0) {
                Toast.makeText(getActivity().getApplicationContext(), "Error applying discount. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            String statusmessage = root.getString("statusmessage");
            Toast.makeText(getActivity(), statusmessage, Toast.LENGTH_SHORT).show();
            // An error value of 0 means the coupon was accepted; statusmessage is shown either
            // way.
            if (root.getInt("error") == 0) {
                Global.hideKeyBoard(getActivity());
                // The coupon code is read from the field when the reply arrives, not when the
                // request was sent.
                Cart.couponCode = this.couponET.getText().toString();
                JSONObject data = root.getJSONObject("data");
                // couponamount arrives as a string and is parsed into the cart discount.
                Cart.discount = Double.parseDouble(data.getString("couponamount"));
                this.discountCode.setText(String.format("%.2f", Cart.discount));
                this.Total.setText(String.format("%.2f", Cart.getTotal() + Cart.getDeliveryCharges() - Cart.getDiscount() - Cart.getReward()));
            } else {
                // A rejected coupon clears any earlier discount and coupon code, so a failed retry
                // also removes a coupon applied before.
                Cart.discount = 0.0d;
                Cart.couponCode = "";
                this.discountCode.setText(String.format("%.2f", Cart.discount));
                this.Total.setText(String.format("%.2f", Cart.getTotal() + Cart.getDeliveryCharges() - Cart.getDiscount() - Cart.getReward()));
            }
        }
        if (this.action.equalsIgnoreCase("getRewardPoints")) {
            this.action = "";
            JSONObject root = new JSONObject(message);
            if (root.length() == 0) {
                Toast.makeText(getActivity().getApplicationContext(), "Error getting reward points. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getActivity().getApplicationContext(), root.getString("statusmessage"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the request named by action; any other value, including the "" left after a reply,
     * sends nothing.
     */
    public void getData() {
        if (this.action.equalsIgnoreCase("getTimeSlots")) {
            getTimeSlots(this.addressIndex);
        }
        if (this.action.equalsIgnoreCase("applyDiscount")) {
            applyDiscount();
        }
    }

    private void getTimeSlots(int addressIndex) {
        this.progressDialog = ProgressDialog.show(getContext(), "Loading", "Please wait...", true);
        // Clears the raw dates before the request goes out.
        this.dates.clear();
        String url = getResources().getString(R.string.IPHTimeSlots_Get);
        JSONObject requestParams = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            // Only the zone code of the chosen address is sent, together with the user's request
            // header.
            data.put("zonecode", Global.user.shippingAddresses.get(addressIndex).zonecode);
            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            requestParams.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("URL: ", url);
        Log.e("TimeSlotsGetParams", requestParams.toString());
        Services services = new Services( this.callBackService);
        services.getJSONObj(url, requestParams);
    }

    private void applyDiscount() {
        this.progressDialog = ProgressDialog.show(getContext(), "Applying Discount", "Please wait...", true);
        String url = getResources().getString(R.string.IPHCoupon_GetDiscount);
        JSONObject requestParams = new JSONObject();
        User user = Global.user;
        try {
            JSONObject data = new JSONObject();
            data.put("couponcode", this.couponET.getText().toString());
            data.put("customer_id", user.requestHeader.customer_id);
            JSONArray orderItems = new JSONArray();
            // Each cart line is sent as product id, quantity and category id, each turned into a
            // string by appending "".
            for (LineItem li : Cart.lineItems) {
                JSONObject item = new JSONObject();
                item.put("product_id", li.getProduct().getProduct_id() + "");
                item.put("quantity", li.getQuantity() + "");
                item.put("category_id", li.getProduct().getCategory_id() + "");
                orderItems.put(item);
            }
            data.put("order_items", orderItems);
            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            requestParams.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("URL: ", url);
        Log.e("CouponDiscount_GET", requestParams.toString());
        Services services = new Services(this.callBackService);
        services.getJSONObj(url, requestParams);
    }

    /**
     * Converts typed points into a claim, the money it is worth and the points left, then shows
     * them. The argument must be empty or digits because it goes through Integer.parseInt, as does
     * the user's points balance; the reward rate is parsed as a double.
     */
    private void setRewardSpinner(String rewardPointsClaimed) {
        int claimedPoints = 0;
        if (!rewardPointsClaimed.isEmpty()) {
            claimedPoints = Integer.parseInt(rewardPointsClaimed);
        }
        int totalRewardPoints = Integer.parseInt(Global.user.points);
        double reward_rate = Double.parseDouble(Global.user.rewardrate);
        // Claims are clamped: above the balance they become the balance, and below 10 they become
        // 0. With 500 points, a claim of 700 becomes 500 and a claim of 7 becomes 0.
        if (claimedPoints > totalRewardPoints) {
            claimedPoints = totalRewardPoints;
        }
        if (claimedPoints < 10) {
            claimedPoints = 0;
        }
        // The claim times the rate; for example, 250 points at a rate of 0.1 redeem 25.00.
        double redeemedAmount = claimedPoints * reward_rate;
        int remainingRewardPoints = totalRewardPoints - claimedPoints;
        // Each place keeps the whole remainder rather than one digit, and the one-character limit
        // set in setAnimationtoSwitcher leaves only its first character. With 1234 left: 1234
        // shows 1, 234 shows 2, 34 shows 3 and 4 shows 4. A value under the place size becomes 0,
        // so 250 left shows 0, 2, 5, 0.
        int kTH = remainingRewardPoints;
        if (kTH < 1000) {
            kTH = 0;
        }
        remainingRewardPoints %= 1000;
        int hTH = remainingRewardPoints;
        if (hTH < 100) {
            hTH = 0;
        }
        remainingRewardPoints %= 100;
        int tTH = remainingRewardPoints;
        if (tTH < 10) {
            tTH = 0;
        }
        remainingRewardPoints %= 10;
        int oTH = remainingRewardPoints;
        if (oTH < 1) {
            oTH = 0;
        }
        this.rewardpointSpinner1000s.setText(kTH + "");
        this.rewardpointSpinner100s.setText(hTH + "");
        this.rewardpointSpinner10s.setText(tTH + "");
        this.rewardpointSpinner1s.setText(oTH + "");
        this.redeemedSubtotalTextView.setText(String.format("%.2f", redeemedAmount));
        // The clamped claim, not the typed text, is stored in the cart, so the field may still
        // display a larger value than the one used.
        Cart.reward_points = claimedPoints + "";
        Cart.reward = redeemedAmount;
        this.rewardpointsTextView.setText(String.format("%.2f", Cart.reward));
        this.Total.setText(String.format("%.2f", Cart.getTotal() + Cart.getDeliveryCharges() - Cart.getDiscount() - Cart.getReward()));
    }
    /**
     * Each switcher needs its factory before setText is called; the factory builds the white,
     * centred, single-line TextViews it switches between.
     */
    private void setAnimationtoSwitcher(TextSwitcher switcher) {
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView t = new TextView(getActivity());
                t.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                t.setMaxLines(1);
                t.setGravity(Gravity.CENTER);
                t.setTextColor(Color.parseColor("#ffffff"));
                // one character per switcher, so each shows a single digit
                InputFilter[] fArray = new InputFilter[1];
                fArray[0] = new InputFilter.LengthFilter(1);
                t.setFilters(fArray);
                return t;
            }
        });
        // New digits slide down in while the old ones move out downward.
        switcher.setInAnimation(getActivity(), R.anim.slide_down);
        switcher.setOutAnimation(getActivity(), R.anim.move_out_down);
    }
}
