/*
 * Child row holder for the expandable list library; it looks up its text label, text12, when the
 * row view is created.
 */
package com.store.trolley.Adapters;

import android.view.View;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.store.trolley.R;

public class ChildMyViewHolder extends ChildViewHolder {
    TextView number;
    TextView name;
    public ChildMyViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.text12);
    }
}
