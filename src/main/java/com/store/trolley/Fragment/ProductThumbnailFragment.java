/*
 * Displays one product thumbnail with its prices, name, weight, offer tag and image, and an
 * overlay showing how many of that product are in the cart. newInstance packs the product, dialog
 * window, adapter and position into the arguments as Serializable values, and onCreate unpacks
 * them. onCreateView binds the views and calls setThumbnail, which fills them and reads the
 * current cart quantity into count. addToCart then builds on that count, so it needs the view to
 * have been created first.
 */
package com.store.trolley.Fragment;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.store.trolley.Adapters.ProductAdapter;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Product;
import com.store.trolley.R;

public class ProductThumbnailFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    public ImageView product_image_thumb;
    public TextView countTextView;
    public TextView priceTextView;
    public TextView offerPriceTextView, weighTextView, titleTextView;
    private ImageView offer_tagImageView;
    public RelativeLayout dimRelativeLayout;
    private Product product;
    /**
     * Static, so every instance shares one adapter reference and the most recently created
     * fragment's adapter replaces it.
     */
    private static ProductAdapter productAdapter;
    private DialogFragmentWindow dialogFragmentWindow;

    private int posiiton;
    /**
     * Quantity shown on the overlay; seeded from the cart in setThumbnail and raised by addToCart.
     */
    private int count=0;


    public ProductThumbnailFragment() {
        // Required empty public constructor
    }


    public static ProductThumbnailFragment newInstance(String param1, String param2, Product product, DialogFragmentWindow dialogFragmentWindow, ProductAdapter productAdapter1, int position) {
        ProductThumbnailFragment fragment = new ProductThumbnailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // These keys must match the ones onCreate reads back.
        args.putInt("position", position);
        args.putSerializable("product", product);
        args.putSerializable("dialogFragmentWindow", dialogFragmentWindow);
        args.putSerializable("productAdapter", productAdapter1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            posiiton = getArguments().getInt("position");
            product = (Product) getArguments().getSerializable("product");
            productAdapter = (ProductAdapter) getArguments().getSerializable("productAdapter");
            dialogFragmentWindow = (DialogFragmentWindow) getArguments().getSerializable("dialogFragmentWindow");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_thumbnail, container, false);

        product_image_thumb = (ImageView) view.findViewById(R.id.product_image_thumb);
        offer_tagImageView = (ImageView) view.findViewById(R.id.offer_tagImageView);
        priceTextView = (TextView) view.findViewById(R.id.price_tag_thumb);
        offerPriceTextView = (TextView) view.findViewById(R.id.price_tag_offer_thumb);
        titleTextView = (TextView) view.findViewById(R.id.product_title_thumb);
        weighTextView = (TextView) view.findViewById(R.id.product_weigh_thumbt);
        countTextView = (TextView) view.findViewById(R.id.countText_thumb);
        dimRelativeLayout = (RelativeLayout) view.findViewById(R.id.dimm_layout_thumb);
        Global.hideKeyBoard(getActivity());

        setThumbnail();

        return view;
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing while no listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

    void setThumbnail()
    {
        // An offer price equal to the text "null", in any case, means no offer. Otherwise, e.g.
        // actual 10 and offer 8, the 10 is shown struck through and the 8 with the currency
        // suffix.
        if (!product.getOfferprice().equalsIgnoreCase("null")) {
            priceTextView.setText(product.getActualprice() + "");
            priceTextView.setPaintFlags(priceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceTextView.setVisibility(View.VISIBLE);
            offerPriceTextView.setText(product.getOfferprice() + " AED");
        } else {
            offerPriceTextView.setText(product.getActualprice() + " AED");
            // Without an offer only the actual price shows, and the struck-through field is
            // hidden.
            priceTextView.setVisibility(View.GONE);
        }

        titleTextView.setText(product.getName());
        weighTextView.setText(product.getWeight());
        // The offer tag URL is a string resource plus the weight class id plus "m.png".
        Picasso.with(getContext()).load(getString(R.string.IPHOffer_tag) + product.getWeight_class_id() + "m.png").into(offer_tagImageView);
        Picasso.with(getContext()).load("http://www.shop.example/image/cache/" + product.getImage500()).placeholder(getContext().getResources().getDrawable(R.drawable.trolley_icon)).into(product_image_thumb);

        // show the quantity if the item is already in the cart
        for (int j = 0; j < Cart.lineItems.size(); j++) {
            Log.e("CartProductId", Cart.lineItems.get(j).getProduct().getProduct_id());
            Log.e("SearchviewProductId", product.getProduct_id());
            // Products are matched by id, ignoring case; if several line items match, the last one
            // sets count and the overlay text.
            if (Cart.lineItems.get(j).getProduct().getProduct_id().equalsIgnoreCase(product.getProduct_id())) {
                dimRelativeLayout.setVisibility(View.VISIBLE);
                count = Cart.lineItems.get(j).getQuantity();
                countTextView.setText("" + Cart.lineItems.get(j).getQuantity());
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



    /**
     * Adds one unit of this product to the cart and updates the overlay count and the shared
     * total. For example, a count of 2 becomes 3 and the overlay reads "3".
     */
    public void addToCart()
    {

        // The overlay is hidden until the first unit, so it is revealed only when count goes from
        // 0 to 1.
        if(count ==0){

            dimRelativeLayout.setVisibility(View.VISIBLE);
        }

        count++;
        countTextView.setText("" + count);
        Cart.addLineItem(product);
        // Cart.getTotal is read after the line item is added, so the displayed total includes this
        // unit.
        Global.totalAmount.setText(String.valueOf(Cart.getTotal()));



    }
}
