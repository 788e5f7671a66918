/*
 * Shows search results as product rows with a name, price, weight, image, and a quantity button
 * between plus and minus buttons that edit the shared static Cart. Click listeners are attached
 * once per holder and act on whatever product the holder was last bound to, so onBindViewHolder
 * must set holder.searchProduct before a click can reach the cart. Each press changes the shown
 * count, adds or removes one cart unit, and rewrites Global.totalAmount with the recomputed total.
 * Binding reads the cart's existing quantity back into the row.
 */
package com.store.trolley.Adapters;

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
import com.store.trolley.Data.SearchProduct;
import com.store.trolley.R;

import java.util.List;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.SearchViewHolder> {

    Context context;
    List<SearchProduct> searchProducts;
    private final LayoutInflater inflater;

    public SearchRecyclerAdapter(Context context, List<SearchProduct> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.searchProducts = data;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_fragment_item, parent, false);
        final SearchViewHolder searchViewHolder = new SearchViewHolder(view);
        // The listener is created once per holder and reads searchProduct only at click time, so
        // it follows the holder when it is rebound to another product.
        searchViewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from the button's own text, not from the cart; for example, a
                // shown "2" becomes "3" and the cart gets one more unit of that product.
                int quantity = Integer.parseInt(searchViewHolder.quantity.getText().toString());
                quantity++;
                searchViewHolder.quantity.setText(quantity + "");
                Cart.addLineItem(searchViewHolder.searchProduct);
                // Global.totalAmount must already be assigned, because both this line and
                // Cart.getTotal write to it; the total is shown with two decimals in the default
                // locale.
                Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
            }
        });

        searchViewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = Integer.parseInt(searchViewHolder.quantity.getText().toString());
                // A press at 0 does nothing, so the shown count never goes below zero and
                // removeLineItem is not called for a product with no shown units.
                if (quantity > 0) {
                    quantity--;
                    searchViewHolder.quantity.setText(quantity + "");
                    // Cart.removeLineItem drops the whole line once its quantity reaches 0, and it
                    // ignores products that are not in the cart.
                    Cart.removeLineItem(searchViewHolder.searchProduct);
                    Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
                }
            }
        });
        return searchViewHolder;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchProduct searchProduct = searchProducts.get(position);
        holder.name.setText(searchProduct.getName());
        holder.price.setText(searchProduct.getPrice());
        holder.unit.setText(searchProduct.getWeight());
        holder.product_id = searchProduct.getProduct_id();
        // The click listeners act on this field, so it must be set on every bind.
        holder.searchProduct = searchProduct;
        // The shown quantity comes from the cart line whose product id matches, ignoring case, or
        // is 0 when the product is not in the cart.
        holder.quantity.setText("0");
        if (Cart.lineItems != null) {
            for (int i = 0; i < Cart.lineItems.size(); i++) {
                Log.e("CartProductId", Cart.lineItems.get(i).getProduct().getProduct_id());
                Log.e("SearchviewProductId", searchProduct.getProduct_id());
                // The cart merges lines by numeric product id, but this match compares strings
                // ignoring case. Ids such as "07" and "7" share one cart line but do not match
                // here. If several lines match, the last one's quantity is shown.
                if (Cart.lineItems.get(i).getProduct().getProduct_id().equalsIgnoreCase(searchProduct.getProduct_id())) {
                    holder.quantity.setText(Cart.lineItems.get(i).getQuantity() + "");
                }
            }
        }
        // The image address is a fixed cache base followed by getImage140; the trolley drawable
        // shows until the load finishes.
        Picasso.with(context).load("http://shop.example/image/cache/" + searchProduct.getImage140()).placeholder(context.getResources().getDrawable(R.drawable.trolley_icon)).into(holder.productImageView);
    }

    @Override
    public int getItemCount() {
        return searchProducts.size();
    }

    /**
     * Holds one row's views plus the product last bound to it, which the click listeners read.
     */
    class SearchViewHolder extends ParentViewHolder {

        TextView name;
        TextView price;
        TextView unit;
        ImageView productImageView;
        Button plus;
        Button minus;
        Button quantity;
        String product_id = "";
        SearchProduct searchProduct;

        public SearchViewHolder(View itemView) {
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
