/*
 * Pager adapter with one ProductThumbnailFragment page per product in the list it is given;
 * products.size() sets the page count and each product's name is its page title. Every page
 * receives the same DialogFragmentWindow and its productAdapter. Because getItemPosition always
 * returns POSITION_NONE, the pager treats every page as changed on each notifyDataSetChanged.
 */
package com.store.trolley.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.store.trolley.Data.Product;

import java.util.List;

class MyPagerAdapter extends FragmentPagerAdapter {
    private static int NUM_ITEMS = 3;
    public final int position;
    private List<Product> products;
    /**
     * Each page built in getItem is given this window together with its productAdapter field.
     */
    DialogFragmentWindow dialogFragmentWindow;

    public MyPagerAdapter(FragmentManager fragmentManager, List<Product> products,
                          DialogFragmentWindow dialogFragmentWindow, int position) {
        super(fragmentManager);
        this.products = products;
        this.dialogFragmentWindow = dialogFragmentWindow;
        this.position = position;
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return products.size();
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        // Every page gets "0" and an empty string as its first two arguments, plus its own product
        // and its page index.
        return ProductThumbnailFragment.newInstance("0",
              "", products.get(position), dialogFragmentWindow, dialogFragmentWindow.productAdapter, position);
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        return products.get(position).getName();
    }

    // allow framework to destroy the item
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
