/*
 * Binds each CreditCard in the list it is given to a saved_card_item row that shows the payment
 * method and the last four digits. The list is held by reference, so the row count follows
 * whatever the fragment puts into it.
 */
package com.store.trolley.Fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.store.trolley.Data.CreditCard;
import com.store.trolley.R;

import java.util.List;

/**
 * Lists saved cards. Tapping a row highlights it and publishes its card to
 * SavedCardPaymentFragment.selectedCreditCard. oldSelected tracks the row so that only one is
 * highlighted at a time.
 */
class SavedCardRecyclerAdapter extends RecyclerView.Adapter<SavedCardRecyclerAdapter.MyViewHolder> {
    List<CreditCard> creditCards;
    private final LayoutInflater inflater;
    Context context;
    int position = -1;
    /**
     * The row container highlighted last. It is null before the first tap, so that tap has no
     * earlier row to reset to white.
     */
    LinearLayout oldSelected = null;

    public SavedCardRecyclerAdapter(Context context, List<CreditCard> creditCards) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.creditCards = creditCards;
    }

    @Override
    public SavedCardRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.saved_card_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SavedCardRecyclerAdapter.MyViewHolder holder, int position) {
        // The card is captured at bind time, so the listener publishes the card for the position
        // this row was last bound to.
        final CreditCard creditCard = creditCards.get(position);

        holder.savedCardNameTextView.setText(creditCard.payment_method);
        holder.savedCardLast4TextView.setText(creditCard.last4);

        holder.savedCardContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resets the earlier row to white before turning the tapped one green, so at most
                // one row is green.
                if(oldSelected!=null){
                    oldSelected.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
                oldSelected=holder.savedCardContainer;
                oldSelected.setBackgroundColor(context.getResources().getColor(R.color.app_color_green));
                SavedCardPaymentFragment.selectedCreditCard=creditCard;
            }
        });


    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so the third card has id 2.
        return position;
    }


    @Override
    public int getItemCount() {
        return creditCards.size();
    }


    /**
     * Extends ParentViewHolder from the expandable list library. Its own onClick is empty, so taps
     * are handled by the container listener set in onBindViewHolder.
     */
    class MyViewHolder extends ParentViewHolder implements View.OnClickListener {
        TextView savedCardNameTextView;
        TextView savedCardLast4TextView;
        LinearLayout savedCardContainer;

        public MyViewHolder(View itemView) {
            super(itemView);
            savedCardContainer = (LinearLayout) itemView.findViewById(R.id.savedCardContainer);
            savedCardNameTextView = (TextView) itemView.findViewById(R.id.savedCardNameTextView);
            savedCardLast4TextView = (TextView) itemView.findViewById(R.id.savedCardLast4TextView);

        }

        @Override
        public void onClick(View v) {
        }

    }
}
