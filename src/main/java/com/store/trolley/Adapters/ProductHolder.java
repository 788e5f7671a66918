/*
 * Holds the views of one product row plus the bound Product and its on-screen quantity, all filled
 * in by ProductAdapter.
 */
package com.store.trolley.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.store.trolley.Data.Product;
import com.store.trolley.R;

public class ProductHolder extends ParentViewHolder {
    TextView countText;
    TextView tag_price_offer;
    TextView tag_price_actual;
    TextView productTitle;
    TextView product_Weight;
    ImageView productImage;
    /**
     * Set by ProductAdapter.setProduct from the parsed actual price.
     */
    float float_price_actual;
    float float_price_offer;
    /**
     * Stays empty until setProduct copies in the bound product's id.
     */
    public String product_id = "";
    ImageView bannerImage;
    ImageView offer_tagImageView;
    ImageView plusButton;
    ImageView minusButton;
    RelativeLayout dimLayout;
    public Product product;


    /**
     * Units of this product in the cart as the row shows them. setProduct resets it from the cart
     * on every bind, and the plus and minus listeners keep it between 0 and 100.
     */
    int count = 0;


    public ProductHolder(View itemView) {
        super(itemView);

        plusButton = (ImageView) itemView.findViewById(R.id.plus_icon);
        minusButton = (ImageView) itemView.findViewById(R.id.minus_icon);
        dimLayout = (RelativeLayout) itemView.findViewById(R.id.dimm_layout);
        countText = (TextView) itemView.findViewById(R.id.countText);

        tag_price_offer = (TextView) itemView.findViewById(R.id.offer_price_tag);
        tag_price_actual = (TextView) itemView.findViewById(R.id.actual_price_tag);
        productTitle = (TextView) itemView.findViewById(R.id.product_title);
        product_Weight = (TextView) itemView.findViewById(R.id.product_weight);
        productImage = (ImageView) itemView.findViewById(R.id.product_image);
        bannerImage = (ImageView) itemView.findViewById(R.id.banner);

        offer_tagImageView = (ImageView) itemView.findViewById(R.id.offer_tagImageView);
    }
}
