/*
 * Binds a list of categories to home-grid rows, each showing a name, a colored underline and a
 * remotely loaded image. Top-level rows, where the child flag parses to 0, pick a color from
 * Global.colors by position modulo 7. They record their parent id and that color index in the
 * shared Global.parentChildColorIdentifications list. Child rows search that list by parent id to
 * reuse the color, so a child gets a recorded color only after a matching top-level row has been
 * bound.
 */
package com.store.trolley.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.squareup.picasso.Picasso;
import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.ParentChildColorIdentification;
import com.store.trolley.R;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

    List<Category> categories;
    private final LayoutInflater inflater;
    Context context;

    public RecyclerAdapter(Context context, List<Category> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.categories = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.home_recycler_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final Category category = categories.get(position);
        holder.name.setText(category.getCategoryname());
        // The child flag is parsed as an int, so a non-numeric value throws NumberFormatException
        // during binding.
        if (Integer.parseInt(category.getIsChild()) == 0) {
            // The modulo keeps the index within the seven palette entries; for example, position 9
            // gives 9 % 7 = 2, so Global.colors[2].
            holder.colorview.setBackgroundColor(android.graphics.Color.parseColor(Global.colors[position % 7]));
            Global.parentChildColorIdentifications.add(new ParentChildColorIdentification(category.parent_id, position % 7));
        } else {
            // Every recorded entry is checked, so if several share the parent id the last one sets
            // the color. If none match, setBackgroundColor is not called and the row keeps the
            // background its recycled view already had.
            for (int i = 0; i < Global.parentChildColorIdentifications.size(); i++) {
                if (category.getParent_id().equalsIgnoreCase(Global.parentChildColorIdentifications.get(i).getParent_id())) {
                    holder.colorview.setBackgroundColor(android.graphics.Color.parseColor(Global.colors[Global.parentChildColorIdentifications.get(i).getColor_id()]));
                }
            }
        }
        // Picasso loads the image asynchronously into the row's image view from the address the
        // Category built.
        Picasso.with(context).load(category.getCategoryImageAddress()).into(holder.catimageView);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the adapter position, so ids move when the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class MyViewHolder extends ParentViewHolder {

        ImageView catimageView;
        TextView name;
        View colorview;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text12);
            colorview = itemView.findViewById(R.id.underlinecolor);
            catimageView = (ImageView) itemView.findViewById(R.id.catimage);
        }
    }
}
