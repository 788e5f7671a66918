/*
 * Shows products in rows with price tags, images and a per-row quantity counter that mirrors the
 * static Cart. setProduct fills a row and rebuilds its counter from Cart.lineItems on every bind.
 * The plus and minus listeners, attached once per holder, change the counter and the cart together
 * and refresh the shared total label. Tapping a product image opens DialogFragmentWindow for that
 * row.
 */
package com.store.trolley.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Product;
import com.store.trolley.Fragment.DialogFragmentWindow;
import com.store.trolley.R;

import java.io.Serializable;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductHolder> implements Serializable {

    Context context;
    List<Product> products;
    private final LayoutInflater inflater;
    /**
     * Set to this adapter in onCreateViewHolder and passed, with the row position, to the product
     * dialog that an image tap opens.
     */
    private ProductAdapter adapter;


    public ProductAdapter(Context context, List<Product> products) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.products = products;
    }

    @Override
    public ProductHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = this.inflater.inflate(R.layout.product_item_layout, parent, false);
        adapter = this;

        final ProductHolder productHolder = new ProductHolder(view);

        productHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first add reveals the minus button and the dim overlay. Once count reaches
                // 100, clicks change nothing: at 99 one click moves to 100, and the next click is
                // ignored.
                if(productHolder.minusButton.getVisibility() == View.INVISIBLE)
                    productHolder.minusButton.setVisibility(View.VISIBLE);

                if(productHolder.count == 0)
                    productHolder.dimLayout.setVisibility(View.VISIBLE);

                if(productHolder.count < 100){
                    productHolder.count ++;
                    productHolder.countText.setText(""+productHolder.count);

                    Cart.addLineItem(productHolder.product);
                    Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
                }


            }
        });

        productHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The count never goes below 0. Reaching 0 hides the minus button and the overlay,
                // the same state setProduct gives a product that is not in the cart.
                if(productHolder.count > 0) {
                    productHolder.count--;
                }

                if(productHolder.count == 0){
                    productHolder.dimLayout.setVisibility(View.INVISIBLE);
                    productHolder.minusButton.setVisibility(View.INVISIBLE);
                }
                productHolder.countText.setText(""+productHolder.count);

                Cart.removeLineItem(productHolder.product);
                Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));

            }
        });

        return productHolder;
    }

    @Override
    public void onBindViewHolder(final ProductHolder holder, final int position) {
        final Product product = products.get(position);

        setProduct(holder, product);

        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, so the dialog receives this adapter and
                // this row's index.
                DialogFragmentWindow dialogFragmentWindow = DialogFragmentWindow.newInstance(adapter,position);
                dialogFragmentWindow.show(((FragmentActivity) context).getSupportFragmentManager(), product.getName());
            }
        });

    }

    public void setProduct(ProductHolder holder, Product product) {
        // Parsing the actual price throws NumberFormatException if the text is not numeric, which
        // stops the bind.
        holder.float_price_actual = Float.parseFloat(product.getActualprice());




        // The literal text "null", in any case, means there is no offer, and the actual price is
        // shown alone with " AED". Otherwise the offer price is shown and the actual price appears
        // beside it, struck through.
        if(!product.getOfferprice().equalsIgnoreCase("null")) {
            holder.tag_price_offer.setText(product.getOfferprice() + " AED");
            holder.tag_price_actual.setPaintFlags(holder.tag_price_actual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tag_price_actual.setVisibility(View.VISIBLE);
            holder.tag_price_actual.setText(product.getActualprice());
        }else {

            holder.tag_price_offer.setText(product.getActualprice() + " AED");
            holder.tag_price_actual.setVisibility(View.GONE);
        }
        holder.productTitle.setText(product.getName());
        holder.product_Weight.setText(product.getWeight().toString());
        holder.product_id = product.getProduct_id();
        holder.product = product;
        Picasso.with(context).load("http://www.shop.example/image/cache/" + product.getImage500()).placeholder(context.getResources().getDrawable(R.drawable.trolley_icon)).into(holder.productImage);

        // The offer tag image URL is the IPHOffer_tag string followed by the weight class id and
        // ".png".
        Picasso.with(context).load(context.getString(R.string.IPHOffer_tag) + product.getWeight_class_id() + ".png").into(holder.offer_tagImageView);

        // Resets the quantity controls first so a recycled holder does not keep the previous
        // product's count. The count then comes from any cart line whose product id matches,
        // ignoring case; if several lines match, the last one wins. For example, a cart line for
        // this product with quantity 3 sets count to 3 and shows the minus button and the overlay.
        holder.minusButton.setVisibility(View.INVISIBLE);
        holder.dimLayout.setVisibility(View.INVISIBLE);
        holder.count = 0;
        holder.countText.setText("0");
        for(int i = 0; i < Cart.lineItems.size(); i++){

            Log.e("CartProductId", Cart.lineItems.get(i).getProduct().getProduct_id());
            Log.e("SearchviewProductId", product.getProduct_id());
            if(Cart.lineItems.get(i).getProduct().getProduct_id().equalsIgnoreCase(product.getProduct_id())){

                holder.minusButton.setVisibility(View.VISIBLE);

                holder.dimLayout.setVisibility(View.VISIBLE);

                holder.count = Cart.lineItems.get(i).getQuantity();
                holder.countText.setText(""+ Cart.lineItems.get(i).getQuantity());
            }



        }

    }


    @Override
    public int getItemCount() {
        return products.size();
    }

}
