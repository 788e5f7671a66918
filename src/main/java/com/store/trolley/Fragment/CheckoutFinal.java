package com.store.trolley.Fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

/**
 * Shows the confirmation of a placed order and clears the cart.
 */
public class CheckoutFinal extends Fragment {
    TextView order_idTextView;
    TextView delivery_dateTextView;
    TextView timeslot_descTextView;
    TextView totalTextView;
    TextView continueShoppingTextView;

    private String order_id;
    private String delivery_date;
    private String timeslot_desc;
    private String total;

    private OnFragmentInteractionListener mListener;

    public CheckoutFinal() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CheckoutFinal.
     */
    public static CheckoutFinal newInstance(String order_id, String delivery_date, String timeslot_desc, String total) {
        CheckoutFinal fragment = new CheckoutFinal();
        Bundle args = new Bundle();
        args.putString("order_id", order_id);
        args.putString("delivery_date", delivery_date);
        args.putString("timeslot_desc", timeslot_desc);
        args.putString("total", total);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the cart and the pending order as soon as the fragment is created, before any view
     * exists; a recreated fragment leaves the cart as it is. The header total shows the cart's
     * total.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Cart.clear();
            Global.orderPlaceable.clear();
        }
        Global.totalAmount.setText(""+Cart.getTotal());
        // Flags that the order list and the user's points have changed, so both reload.
        Global.areOrdersDirty=true;
        Global.isUserDirty=true;
        if (getArguments() != null) {
            order_id = getArguments().getString("order_id");
            delivery_date = getArguments().getString("delivery_date");
            timeslot_desc = getArguments().getString("timeslot_desc");
            total = getArguments().getString("total");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_checkout_final, container, false);
        order_idTextView = (TextView) view.findViewById(R.id.orderNumberTextView);
        delivery_dateTextView = (TextView) view.findViewById(R.id.deliveryDateTextView);
        timeslot_descTextView = (TextView) view.findViewById(R.id.deliveryTimeTextView);
        totalTextView = (TextView) view.findViewById(R.id.amountTextView);
        continueShoppingTextView = (TextView) view.findViewById(R.id.continueShoppingTextView);

        order_idTextView.setText(order_id);
        delivery_dateTextView.setText(delivery_date);
        timeslot_descTextView.setText(timeslot_desc);
        totalTextView.setText(total);
        Global.hideKeyBoard(getActivity());
        continueShoppingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue shopping only switches to the first tab. The cart is already empty.
                Global.tabLayout.getTabAt(0).select();
            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
