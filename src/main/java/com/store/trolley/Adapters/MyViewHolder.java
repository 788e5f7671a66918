/*
 * Parent row holder for the expandable list library. It caches a text label and an underline view,
 * both found by id when the row is inflated.
 */
package com.store.trolley.Adapters;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.store.trolley.R;

public class MyViewHolder extends ParentViewHolder {
    TextView number;
    TextView name;
    View view;

    public MyViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.text12);
        view = itemView.findViewById(R.id.underlinecolor);
    }
}
