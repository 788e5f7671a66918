/*
 * Shows one row per order with its id, delivery date and time, date added, total and status name.
 * Rows are read-only, and getOrder returns the Order at a given position.
 */
package com.store.trolley.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.store.trolley.Data.Order;
import com.store.trolley.R;

import java.util.List;

public class MyOrderRecyclerAdapter extends RecyclerView.Adapter<MyOrderRecyclerAdapter.MyViewHolder> {
    private final LayoutInflater inflater;
    Context context;
    List<Order> orders;

    public MyOrderRecyclerAdapter(Context context, List<Order> orders) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.orders = orders;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.my_order_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.order = order;
        holder.orderTextView.setText(order.order_id);
        holder.deliveryDateTextView.setText(order.delivery_date);
        holder.deliveryTimeTextView.setText(order.delivery_time);
        holder.addedOnTextView.setText(order.date_added);
        // The total arrives as a string and is reformatted to two decimals, so "25.5" shows as
        // 25.50. A total that is not a number throws NumberFormatException during binding.
        holder.totalTextView.setText(String.format("%1$.2f", Double.parseDouble(order.total)));
        holder.statusTextView.setText(order.name);
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an order is inserted or removed before them.
        return position;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Maps a position back to its Order; positions outside the list throw
     * IndexOutOfBoundsException.
     */
    public Order getOrder(int position) {
        return orders.get(position);
    }

    class MyViewHolder extends ParentViewHolder {
        LinearLayout mainContainer;
        TextView orderTextView;
        TextView deliveryDateTextView;
        TextView deliveryTimeTextView;
        TextView addedOnTextView;
        TextView totalTextView;
        Order order;
        TextView statusTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mainContainer = (LinearLayout) itemView.findViewById(R.id.orderlistmaincontainer);
            orderTextView = (TextView) itemView.findViewById(R.id.orderIdTextView);
            deliveryDateTextView = (TextView) itemView.findViewById(R.id.deliveryDateTextView);
            deliveryTimeTextView = (TextView) itemView.findViewById(R.id.deliveryTimeTextView);
            addedOnTextView = (TextView) itemView.findViewById(R.id.addedOnTextView);
            totalTextView = (TextView) itemView.findViewById(R.id.totalTextView);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
        }
    }
}
