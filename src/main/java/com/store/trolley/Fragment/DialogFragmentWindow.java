/*
 * Shows a popup over the product list. A ViewPager pages through the shared Global.products,
 * starting at the tapped position. Arrow buttons step one page left or right, and the add button
 * puts the current page's product into the Cart. After an add, it refreshes the header total, the
 * matching row of the list's ProductAdapter and the pager. The adapter and start position reach
 * the dialog through its arguments.
 */
package com.store.trolley.Fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.store.trolley.Adapters.ProductAdapter;
import com.store.trolley.Data.Cart;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import java.io.Serializable;

public class DialogFragmentWindow extends DialogFragment implements Serializable {

    ImageView crossImageView;
    ImageView addImageView;
    public ProductAdapter productAdapter;
    public ViewPager productThumbViewPager;
    ImageView rightArrowImageView;
    ImageView leftArrowImageView;
    public int position;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment DialogFragmentWindow.
     */
    public static DialogFragmentWindow newInstance(ProductAdapter productAdapter, int position) {
        // putSerializable accepts only Serializable values, so the ProductAdapter passed here is
        // stored in that form and read back in onCreate.
        Bundle args = new Bundle();

        DialogFragmentWindow fragment = new DialogFragmentWindow();
        args.putSerializable("productAdapter", productAdapter);
        args.putInt("position",position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productAdapter = (ProductAdapter) getArguments().getSerializable("productAdapter");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.popup_item_view, container);

        // Removes the dialog's title bar. Window.requestFeature must run before the window's
        // content is set, which is why it is called here while the view is being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //GET VIEWS
        crossImageView = (ImageView) view.findViewById(R.id.cross_icon);
        addImageView=(ImageView)view.findViewById(R.id.add_icon);
        rightArrowImageView=(ImageView)view.findViewById(R.id.goRight);
        leftArrowImageView=(ImageView)view.findViewById(R.id.goLeft);

        productThumbViewPager=(ViewPager) view.findViewById(R.id.vpPager);
        final MyPagerAdapter pagerAdapter=new MyPagerAdapter(getChildFragmentManager(),Global.products,DialogFragmentWindow.this,position);

        productThumbViewPager.setAdapter(pagerAdapter);
        productThumbViewPager.setCurrentItem(position);

        Global.hideKeyBoard(getActivity());
        //SET LISTENERS
        crossImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentWindow.this.dismiss();
                productAdapter=new ProductAdapter(getContext(), Global.products);
                productAdapter.notifyDataSetChanged();
            }
        });
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the pager's current page as an index into Global.products, so the pages and
                // the list must stay in the same order. For example, on page 3 it adds
                // Global.products.get(3), then redraws list row 3.
                Cart.addLineItem(Global.products.get(productThumbViewPager.getCurrentItem()));
                Global.totalAmount.setText(String.format("%.2f", Cart.getTotal()));
                productAdapter.notifyItemChanged(productThumbViewPager.getCurrentItem());
                pagerAdapter.notifyDataSetChanged();
            }
        });
        leftArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the current page first, since the user may have swiped. Nothing happens
                // on the first page.
                position=productThumbViewPager.getCurrentItem();
                if(position>0)
                {
                    productThumbViewPager.setCurrentItem(--position);
                }
            }
        });
        rightArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index. With 5 products, page 4 does not move.
                position=productThumbViewPager.getCurrentItem();
                if(position<Global.products.size()-1)
                {
                    productThumbViewPager.setCurrentItem(++position);
                }
            }
        });

        return view;
    }



}
