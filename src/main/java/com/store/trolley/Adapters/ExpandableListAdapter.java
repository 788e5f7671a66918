/*
 * Feeds an ExpandableListView from a list of parent categories and a map from each parent to its
 * child categories. Group positions index the list, and children are found by looking the group
 * object up in the map, so each group needs an entry there. Groups and children are both drawn as
 * one line of text by row(), which reuses convertView when one is given. A tap on a child stores
 * its name in Global.selectedCategoryName, replaces the body container with a WaitingFragment
 * built from the child's id, and closes the drawer, so the activity must be a FragmentActivity
 * that holds drawerLayout.
 */
package com.store.trolley.Adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.WaitingFragment;
import com.store.trolley.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The category list: top categories as groups, their children as rows. A tapped child loads its
 * products.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final ArrayList<Category> groups;
    private final HashMap<Category, List<Category>> children;

    public ExpandableListAdapter(Activity activity, ArrayList<Category> groups, HashMap<Category, List<Category>> children) {
        this.activity = activity;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in children makes get() return null and this line throw a
        // NullPointerException; an empty list gives a group with no rows.
        return children.get(groups.get(groupPosition)).size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds() returns false, so the list does not rely on them
     * across data changes; child ids repeat across groups, for example child 0 of every group has
     * id 0.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, convertView, parent, getGroup(groupPosition).getCategoryname());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Category child = getChild(groupPosition, childPosition);
        View view = row(android.R.layout.simple_list_item_1, convertView, parent, child.getCategoryname());
        // The listener is set again on every bind because a recycled view would otherwise keep the
        // listener, and the captured child, of the row it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is stored before the transaction so the WaitingFragment screen can read
                // it once it starts.
                Global.selectedCategoryName = child.getCategoryname();
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_bodyfinal, WaitingFragment.newInstance(child.getCategory_id(), "ExpandableAdapter"))
                        .commit();
                ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).closeDrawers();
            }
        });
        return view;
    }

    private View row(int layout, View convertView, ViewGroup parent, String text) {
        // Both layouts used here contain a TextView with the id android.R.id.text1, which the
        // lookup on the next line relies on.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }
}
