/*
 * Binds PurchasedProduct rows for the purchases list and lets the user add or remove one unit of
 * each product in the shared Cart. Each row shows name, price, weight and a Picasso-loaded image,
 * plus a quantity button whose text is taken from the matching Cart line item on bind. The plus
 * and minus listeners are attached once, when the holder is created. They act on whatever product
 * the holder was last bound to, and they update Cart and the shared Global.totalAmount view.
 */
package com.store.trolley.Fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.squareup.picasso.Picasso;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.PurchasedProduct;
import com.store.trolley.R;

import java.util.List;

class MyPurchasesRecyclerAdapter extends RecyclerView.Adapter<MyPurchasesRecyclerAdapter.PurchaseViewHolder> {
    private final LayoutInflater inflater;
    Context context;
    /**
     * The list passed in is kept as given; getItemCount and onBindViewHolder read it directly.
     */
    List<PurchasedProduct> purchasedProducts;

    public MyPurchasesRecyclerAdapter(Context context, List<PurchasedProduct> purchasedProducts) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.purchasedProducts = purchasedProducts;
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the search_fragment_item layout, which supplies the ids looked up in
        // PurchaseViewHolder.
        View view = inflater.inflate(R.layout.search_fragment_item, parent, false);
        final PurchaseViewHolder purchaseViewHolder = new PurchaseViewHolder(view);
        purchaseViewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the button's text, so that text must always parse as
                // an integer. For example, "2" becomes 3, and then one line item is added to Cart.
                int quantity = Integer.parseInt(purchaseViewHolder.quantity.getText().toString());
                quantity++;
                purchaseViewHolder.quantity.setText("" + quantity);
                // purchasedProduct is read when the click happens, not when the holder is created,
                // so a recycled holder adds the product it currently shows.
                Cart.addLineItem(purchaseViewHolder.purchasedProduct);

                // The Cart total is shown with two decimals; for example, 12.5 becomes "12.50".
                Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
            }
        });

        purchaseViewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.parseInt(purchaseViewHolder.quantity.getText().toString());
                // This guard keeps the shown count from dropping below 0. At 0, a click changes
                // neither the text nor the Cart.
                if (quantity > 0) {
                    quantity--;
                    purchaseViewHolder.quantity.setText("" + quantity);
                    Cart.removeLineItem(purchaseViewHolder.purchasedProduct);

                    Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
                }
            }
        });

        return purchaseViewHolder;
    }

    @Override
    public void onBindViewHolder(PurchaseViewHolder holder, int position) {
        PurchasedProduct product = purchasedProducts.get(position);
        holder.name.setText(product.getName());
        holder.price.setText(product.getPrice());
        holder.unit.setText(product.getWeight());
        holder.product_id = product.getProduct_id();
        holder.purchasedProduct = product;

        // Scans every Cart line item and shows the quantity of any line whose product_id matches,
        // ignoring case. If several lines match, the last one wins.
        if (Cart.lineItems != null) {
            for (int i = 0; i < Cart.lineItems.size(); i++) {
                Log.e("CartProductId", Cart.lineItems.get(i).getProduct().getProduct_id());
                Log.e("SearchviewProductId", product.getProduct_id());
                if (Cart.lineItems.get(i).getProduct().getProduct_id().equalsIgnoreCase(product.getProduct_id())) {
                    holder.quantity.setText("" + Cart.lineItems.get(i).getQuantity());
                }
            }
        }

        // Picasso loads the image asynchronously into the row and shows the trolley icon until it
        // arrives.
        Picasso.with(context)
                .load("http://shop.example/image/cache/" + product.getImage140())
                .placeholder(context.getResources().getDrawable(R.drawable.trolley_icon))
                .into(holder.productImageView);
    }

    @Override
    public int getItemCount() {
        return purchasedProducts.size();
    }

    /**
     * Holds the row's views plus the bound product, which the click listeners read.
     */
    class PurchaseViewHolder extends ParentViewHolder {

        TextView name, price, unit;
        ImageView productImageView;
        String product_id = "";
        PurchasedProduct purchasedProduct;
        /**
         * quantity is a Button used as a label for the current count.
         */
        Button plus, minus, quantity;

        public PurchaseViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.product_name);
            price = (TextView) itemView.findViewById(R.id.product_price);
            unit = (TextView) itemView.findViewById(R.id.product_weight);
            productImageView = (ImageView) itemView.findViewById(R.id.product_image);
            plus = (Button) itemView.findViewById(R.id.incrementQuantityButton);
            minus = (Button) itemView.findViewById(R.id.decrementQuantityButton);
            quantity = (Button) itemView.findViewById(R.id.product_quantity);
        }
    }

}
