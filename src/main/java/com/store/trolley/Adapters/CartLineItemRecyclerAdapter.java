/*
 * Shows the cart's line items with name, price, weight, image and quantity. The plus and minus
 * buttons change quantities through the static Cart, and each change refreshes the two shared
 * total labels in Global from Cart.getTotal(). Removing the last unit of a line needs
 * confirmation; the list is then redrawn, and an empty cart sends the user back to the first tab.
 */
package com.store.trolley.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.squareup.picasso.Picasso;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.LineItem;
import com.store.trolley.Data.ProductGeneric;
import com.store.trolley.R;

import java.util.List;

public class CartLineItemRecyclerAdapter extends RecyclerView.Adapter<CartLineItemRecyclerAdapter.LineItemViewHolder> {
    Context context;
    private final LayoutInflater inflater;
    List<LineItem> lineItems;

    public CartLineItemRecyclerAdapter(Context context, List<LineItem> lineItems) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.lineItems = lineItems;
    }

    @Override
    public LineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.search_fragment_item, parent, false);
        final LineItemViewHolder lineItemViewHolder = new LineItemViewHolder(view);
        // Listeners are attached once per holder and read holder.product and holder.lineItem at
        // click time. A recycled holder therefore acts on whichever line it was last bound to.
        lineItemViewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cart.addLineItem(lineItemViewHolder.product);
                // Both total labels show two decimals, so a total of 12.5 displays as 12.50. The
                // row's quantity is then read back from its LineItem.
                Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
                Global.carttotal.setText(String.format("%.2f", Cart.getTotal()));
                lineItemViewHolder.quantity.setText("" + lineItemViewHolder.lineItem.getQuantity());
            }
        });

        lineItemViewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrements directly only when at least one unit would remain. Quantity 3 goes to
                // 2 without a prompt, but quantity 1 asks for confirmation before the line is
                // removed.
                if (lineItemViewHolder.lineItem.getQuantity() - 1 > 0) {
                    Cart.removeLineItem(lineItemViewHolder.product);
                    Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
                    Global.carttotal.setText(String.format("%.2f", Cart.getTotal()));
                    lineItemViewHolder.quantity.setText("" + lineItemViewHolder.lineItem.getQuantity());
                } else {


                    new AlertDialog.Builder(v.getRootView().getContext())
                            .setMessage("Do you want to remove this item?")
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            Cart.removeLineItem(lineItemViewHolder.product);
                                            Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
                                            Global.carttotal.setText(String.format("%.2f", Cart.getTotal()));
                                            // Rebinds every row against lineItems after the
                                            // removal, since this listener does not track the
                                            // removed row's position.
                                            notifyDataSetChanged();


                                            // An empty cart selects tab index 0 and shows a toast.
                                            if (Cart.lineItems.isEmpty()) {
                                                Global.tabLayout.getTabAt(0).select();
                                                Toast.makeText(v.getRootView().getContext(), "Cart is Empty!", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        // Declining leaves the line at quantity 1.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();

                }
            }
        });
        return lineItemViewHolder;
    }

    @Override
    public void onBindViewHolder(LineItemViewHolder holder, int position) {
        LineItem lineItem = lineItems.get(position);
        ProductGeneric product = lineItem.getProduct();
        holder.name.setText(product.getName());
        // Price and weight strings are shown as given, with no formatting. The image path is
        // appended to the shop's cache URL, and the trolley icon shows while the image loads.
        holder.price.setText(product.getPrice());
        holder.unit.setText(product.getWeight());
        holder.quantity.setText(lineItem.getQuantity() + "");
        holder.product_id = product.getProduct_id();
        holder.product = product;
        holder.lineItem = lineItem;
        Picasso.with(context).load(String.format("http://shop.example/image/cache/%s", product.getImage140())).placeholder(context.getResources().getDrawable(R.drawable.trolley_icon)).into(holder.productImageView);

    }

    @Override
    public int getItemCount() {

        return lineItems.size();
    }


    /**
     * Holds the row's views plus the bound product and line item, which the listeners set up in
     * onCreateViewHolder rely on. quantity is a Button used as a label.
     */
    class LineItemViewHolder extends ParentViewHolder {
        String product_id = "";
        ProductGeneric product;
        LineItem lineItem;
        TextView name;
        TextView price;
        TextView unit;
        ImageView productImageView;
        Button plus;
        Button minus;
        Button quantity;

        public LineItemViewHolder(View itemView) {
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
