/*
 * Shows the details of one order. onCreate takes the Order from the arguments. onCreateView fills
 * the header and address labels from it, posts a request with the order id through Services and
 * shows a blocking progress dialog. The response comes back to onServiceCall, which closes the
 * dialog. It then adds one table row per item, padded to at least five rows, and appends a row for
 * each subitem below them. onCreateView reads the order's fields directly, so the fragment has to
 * be built through newInstance with a non-null order. The back arrow slides the container out and
 * then replaces this fragment with MyOrdersFragment.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Order;
import com.store.trolley.Data.OrderDetail;
import com.store.trolley.Data.OrderDetailSub;
import com.store.trolley.Data.User;
import com.store.trolley.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one order: header and address fields from the order in the arguments, plus an item table
 * and a subitem table built from the server response. The fragment is its own CallBackService, so
 * the response comes back to onServiceCall.
 */
public class MyOrderDetailFragment extends Fragment implements CallBackService {
    public static final String ARG_PAGE = "ARG_PAGE";

    ImageView backImageView;
    CallBackService callBackService;

    TextView orderTextView;
    TextView orderDateTextView;
    TextView deliveryDateTextView;
    TextView deliveryTimeTextView;
    TextView paymentTextView;

    // address info
    TextView firstnameTextView;
    TextView areaTextView;
    TextView buildingTextView;
    TextView aptNoTextView;

    TextView deliveryCharges, subtotal, total;

    private TableLayout detailTable;
    private ProgressDialog loadingOrders;

    ImageView addAddressImageView;

    /**
     * Set once in onCreate. onCreateView uses it for both the labels and the request body.
     */
    private Order order;

    private List<Order> orders = new ArrayList<>();
    /**
     * Rebuilt on every response: cleared first, then one entry per table row, including the blank
     * padding entries.
     */
    private List<OrderDetail> orderDetails = new ArrayList<>();
    private List<OrderDetailSub> orderDetailSubs = new ArrayList<>();

    /**
     * Stores the order in the arguments bundle, which requires Order to be Serializable, for the
     * header and the request.
     */
    public static MyOrderDetailFragment newInstance(String page, Order order) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        args.putSerializable("order", order);
        MyOrderDetailFragment fragment = new MyOrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, order stays null and the first order.order_id read in onCreateView
        // throws.
        if (getArguments() != null) {
            order = (Order) getArguments().getSerializable("order");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order_details, container, false);
        Global.onHomeFragment = false;

        backImageView = (ImageView) view.findViewById(R.id.backImageView);

        orderTextView = (TextView) view.findViewById(R.id.orderNoTextView);
        orderDateTextView = (TextView) view.findViewById(R.id.orderDateTextView);
        deliveryDateTextView = (TextView) view.findViewById(R.id.deliveryDateTextView);
        deliveryTimeTextView = (TextView) view.findViewById(R.id.deliveryTimeTextView);
        paymentTextView = (TextView) view.findViewById(R.id.paymentMethodTextView);

        // address info
        firstnameTextView = (TextView) view.findViewById(R.id.nameTextView);
        areaTextView = (TextView) view.findViewById(R.id.areaTextView);
        buildingTextView = (TextView) view.findViewById(R.id.buildingTextView);
        aptNoTextView = (TextView) view.findViewById(R.id.apartmentNoTextView);
        detailTable = (TableLayout) view.findViewById(R.id.orderDetailTable);

        // order info
        orderTextView.setText(order.order_id);
        orderDateTextView.setText(order.date_added);
        deliveryDateTextView.setText(order.delivery_date);
        deliveryTimeTextView.setText(order.timeslot_desc);
        paymentTextView.setText(order.payment_method);

        // address info
        firstnameTextView.setText(order.firstname);
        areaTextView.setText(order.shipping_country);
        buildingTextView.setText(order.shipping_zone);
        aptNoTextView.setText(order.shipping_address_1);

        Global.hideKeyBoard(getActivity());
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.SlideOutRight)
                        .duration(300)
                        .playOn(Global.containerBody);
                // The 300 ms delay matches the slide-out duration, so the fragment is swapped only
                // after the container has left the screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment was detached during the delay, getActivity() returns
                        // null and the transaction below would fail, so the swap is dropped.
                        if (!isAdded()) return;
                        YoYo.with(Techniques.SlideInLeft)
                                .duration(300)
                                .playOn(Global.containerBody);
                        Fragment fragment = new MyOrdersFragment();
                        FragmentManager frm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = frm.beginTransaction();
                        ft.replace(R.id.container_bodyfinal, fragment);
                        ft.commit();
                    }
                }, 300);

            }
        });

        // Services reports back to this object, so the server response arrives in onServiceCall
        // below.
        callBackService = this;
        User user = Global.user;

        //getting order details from server
        String url = getString(R.string.IPHOrder_GetProductsforOrder);

        JSONObject requestParams = new JSONObject();
        JSONObject body;

        // If put throws, the exception is only printed and the request still goes out with
        // whatever was added before the failure.
        try {
            body = new JSONObject();

            requestParams.put("header", Global.user.requestHeader.getAsJSON());
            body.put("order_id", "" + order.order_id);

            requestParams.put("data", body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("URL: ", url);
        Log.e("OrderGetReqstParams:", requestParams.toString());

        Services services = new Services(callBackService);
        services.getJSONObj(url, requestParams);

        // The dialog is indeterminate and cannot be cancelled, so it stays up until onServiceCall
        // dismisses it.
        loadingOrders = ProgressDialog.show(getContext(), "Loading", "Please wait...", true);
        action = "getordersdetails";

        return view;
    }

    /**
     * Chooses the branch in onServiceCall. Only "getordersdetails" is rendered, compared ignoring
     * case; any other value parses the response but adds no rows.
     */
    private String action = "";

    @Override
    public void onServiceCall(String response) throws JSONException {

        // Dismissed before any parsing, so the dialog closes even when one of the JSON reads below
        // throws.
        loadingOrders.dismiss();

        Log.e("OrderGetResponse", response);
        JSONObject obj = new JSONObject(response);
        // getString throws JSONException when "statusmessage" is missing, which leaves
        // onServiceCall before any row is built.
        String statusmsg = obj.getString("statusmessage");
        if (action.equalsIgnoreCase("getordersdetails")) {

            // getJSONObject and getJSONArray throw when "data" or "items" is absent, so a
            // malformed response leaves the table unchanged.
            JSONObject data = obj.getJSONObject("data");
            JSONArray array = data.getJSONArray("items");
            orderDetails.clear();

            // at least 5 rows are shown, empty ones fill the table
            int length = 5;
            // For example, 2 items give 5 rows, 3 of them blank, while 7 items give 7 rows and no
            // padding.
            if (array.length() >= length)
                length = array.length();

            for (int i = 0; i < length; i++) {
                OrderDetail detail = new OrderDetail();
                // Padding rows keep an unpopulated OrderDetail, so their cells show whatever its
                // fields default to, and their price and total cells stay empty.
                if (i < array.length()) {
                    detail.populate(array.getJSONObject(i));
                }
                orderDetails.add(detail);

                TableRow row = new TableRow(getActivity());
                // View.setBackground(Drawable) exists only from API 16, so older devices get rows
                // with no bottom border.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    row.setBackground(getActivity().getResources().getDrawable(R.drawable.border_bottom));

                // Example at density 2: dpAsPixels = (int)(20 + 0.5) = 20, and the minimum height
                // is 20 * 1.5 = 30 px.
                float scale = getContext().getResources().getDisplayMetrics().density;
                // Converts 10 dp to pixels and rounds to the nearest whole pixel. The same value
                // later sets the height of the total cell.
                int dpAsPixels = (int) (10*scale + 0.5f);
                row.setMinimumHeight((int) (dpAsPixels * 1.5));
                //NAME
                TextView txtName = new TextView(getContext());
                txtName.setGravity(Gravity.CENTER);
                TableRow.LayoutParams lp = (TableRow.LayoutParams) txtName.getLayoutParams();
                    // The int constructor puts the cell in a fixed column: name 1, model 2,
                    // quantity 3, price 4, total 5.
                    txtName.setLayoutParams(new TableRow.LayoutParams(1));
                txtName.setText(detail.name);
                row.addView(txtName);
                // Fixes the name cell at 30 dp wide. At density 2 that is 60 px.
                txtName.setWidth((int) (30*scale));

                TextView txtSize = new TextView(getContext());
                txtSize.setGravity(Gravity.CENTER);
                txtSize.setLayoutParams(new TableRow.LayoutParams(2));
                txtSize.setText(detail.model);
                row.addView(txtSize);

                TextView txtQty = new TextView(getContext());
                txtQty.setGravity(Gravity.CENTER);
                txtQty.setLayoutParams(new TableRow.LayoutParams(3));
                txtQty.setText(detail.quantity);
                row.addView(txtQty);

                TextView txtPrice = new TextView(getContext());
                txtPrice.setGravity(Gravity.CENTER);
                txtPrice.setLayoutParams(new TableRow.LayoutParams(4));
                // With Locale.US symbols the decimal separator is always a dot, so
                // Double.parseDouble can read the formatted text back on any device locale.
                DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
                // The null and empty check skips padding rows. Any other non-numeric price would
                // make parseDouble throw NumberFormatException.
                if (detail.price != null && !detail.price.isEmpty()) {
                    // Rounds to at most two decimals and reformats the number as a double. For
                    // example, "3.456" becomes "3.46" and shows 3.46, while "10" becomes "10" and
                    // shows 10.0.
                    Double price = Double.parseDouble(df2.format(Double.parseDouble(detail.price)));
                    txtPrice.setText(price + "");
                }
                row.addView(txtPrice);

                TextView txtTotal = new TextView(getContext());
                txtTotal.setGravity(Gravity.CENTER);
                txtTotal.setLayoutParams(new TableRow.LayoutParams(5));
                if (detail.total != null && !detail.total.isEmpty()) {
                    // Uses the same rounding as the price cell. For example, a total of "0.5"
                    // formats as ".5" under the ".##" pattern and shows as 0.5.
                    Double total = Double.parseDouble(df2.format(Double.parseDouble(detail.total)));
                    txtTotal.setText(total + "");
                }
                row.addView(txtTotal);
                txtTotal.setHeight(dpAsPixels);

                // Inserting at i+1 keeps whatever child already sits at index 0 above the items
                // and keeps the item rows in response order.
                detailTable.addView(row, i+1);
            }
            Log.e("OrderDetails", orderDetails.toString());
            // The subitems are added without an index, so they land after all item rows. A missing
            // "subitems" array throws after the item rows have already been added.
            array = data.getJSONArray("subitems");
            orderDetailSubs.clear();
            for (int i = 0; i < array.length(); i++) {
                OrderDetailSub detail = new OrderDetailSub();
                detail.populate(array.getJSONObject(i));
                orderDetailSubs.add(detail);

                TableRow row = new TableRow(getActivity());
                // Every subitem row except the last gets a bottom border. The API check matches
                // the one used for item rows.
                if (i != array.length() - 1)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        row.setBackground(getActivity().getResources().getDrawable(R.drawable.border_bottom));

                TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams();
                // The 30 is raw pixels, not dp, so the gap above each subitem row shrinks on
                // denser screens.
                rowParams.setMargins(0, 30, 0, 0);
                row.setLayoutParams(rowParams);
                //NAME
                TextView txtName = new TextView(getContext());
                TableRow.LayoutParams lp = (TableRow.LayoutParams) txtName.getLayoutParams();
                    // The title starts in column 1 and spans four columns, so it is right-aligned
                    // against the value cell.
                    lp = new TableRow.LayoutParams(1);
                lp.span = 4;
                lp.setMargins(0,10,20,10);
                txtName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                txtName.setLayoutParams(lp);
                txtName.setText(detail.title);
                row.addView(txtName);

                TextView txtValue = new TextView(getContext());
                lp = new TableRow.LayoutParams(1);
                txtValue.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                lp.setMargins(0,10,20,10);
                txtValue.setLayoutParams(lp);
                // Only the last subitem's value is drawn in orange. With a single subitem, that
                // one is both first and last.
                if(i+1 == array.length())
                    txtValue.setTextColor(Color.parseColor("#fd9a07"));
                txtValue.setText(detail.text);
                row.addView(txtValue);
                detailTable.addView(row);
            }
        }
    }

}
