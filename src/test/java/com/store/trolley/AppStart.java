/*
 * Runs the app against the shop server and prints what the first screen holds instead of asserting
 * it: the server address, the header total, the tab titles, the body's fragment class and the
 * category tree. It leans on ShopTestCase for startApp, waitFor, body and the server field.
 */
package com.store.trolley;

import android.widget.ExpandableListAdapter;

import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;

import org.junit.Test;

/**
 * The start command (README): the stand-in shop server on a free port, MainActivity under
 * Robolectric against it, and what the first screen shows. The test run leaves it out.
 */
public class AppStart extends ShopTestCase {

    @Test
    public void start() throws Exception {
        startApp();
        // The category list can still be unset when startApp returns, so its adapter is awaited
        // before the loop below reads it.
        waitFor(() -> Global.expListView.getExpandableListAdapter() != null);
        System.out.println("Shop server: " + server.getUrl());
        System.out.println("Header total: " + Global.totalAmount.getText() + " AED");
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < Global.tabLayout.getTabCount(); i++) {
            // Only the selected tab is wrapped in brackets, so with tab 0 selected the line reads
            // "Tabs: [Home] Search Account Cart".
            tabs.append(i == Global.tabLayout.getSelectedTabPosition() ? " [" : " ")
                    .append(Global.tabLayout.getTabAt(i).getText())
                    .append(i == Global.tabLayout.getSelectedTabPosition() ? "]" : "");
        }
        System.out.println(tabs);
        System.out.println("Body: " + body().getClass().getSimpleName());
        System.out.println("Categories:");
        ExpandableListAdapter list = Global.expListView.getExpandableListAdapter();
        for (int g = 0; g < list.getGroupCount(); g++) {
            // Groups print indented by two spaces and their children by four with a dash, so the
            // nesting shows in plain output.
            System.out.println("  " + ((Category) list.getGroup(g)).getCategoryname());
            for (int c = 0; c < list.getChildrenCount(g); c++) {
                System.out.println("    - " + ((Category) list.getChild(g, c)).getCategoryname());
            }
        }
    }
}
