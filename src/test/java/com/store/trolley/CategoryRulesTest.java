/*
 * Feeds HomeWebview.preparList a category reply built in memory, with no server or screen, and
 * checks the tree it leaves in Global.categories. The rows are out of order: one child is listed
 * before its parent, and one parent id has a leading zero. This shows that grouping goes by
 * numeric id and keeps the groups in the order they were listed.
 */
package com.store.trolley;

import static org.junit.Assert.assertEquals;

import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;
import com.store.trolley.Fragment.HomeWebview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The category tree the home screen builds. */
public class CategoryRulesTest extends ShopTestCase {

    /**
     * Builds one category row as the server sends it. Rows with ischild "0" and parent "0" are the
     * ones that become groups.
     */
    private static JSONObject category(String id, String parent, String child, String name) throws Exception {
        return new JSONObject().put("category_id", id).put("parent_id", parent).put("ischild", child)
                .put("name", name).put("sort_order", "1");
    }

    /** Top categories become the groups; each child, wherever it is listed, goes under its parent by numeric id. */
    @Test
    public void categoryTreeHangsChildrenUnderTheirParents() throws Exception {
        // The parent id "020" equals 20 only as a number, and Fresh Fruits comes before its parent
        // in the list.
        JSONArray data = new JSONArray().put(category("21", "020", "1", "Fresh Fruits"))
                .put(category("20", "0", "0", "Fruits &amp; Vegetables"))
                .put(category("40", "0", "0", "Bakery"))
                .put(category("22", "20", "1", "Fresh Vegetables"));
        // preparList takes the raw reply string, including its error field.
        new HomeWebview().preparList(new JSONObject().put("error", 0).put("data", data).toString());
        assertEquals(2, Global.categories.size());
        Category fruitAndVeg = Global.categories.get(0);
        // The &amp; in the name comes back as a plain &.
        assertEquals("Fruits & Vegetables", fruitAndVeg.getCategoryname());
        assertEquals(2, fruitAndVeg.getCategories().size());
        assertEquals("Fresh Fruits", fruitAndVeg.getCategories().get(0).getCategoryname());
        assertEquals("Fresh Vegetables", fruitAndVeg.getCategories().get(1).getCategoryname());
        // A child's image address is built from the child's own id, 22.
        assertEquals("http://www.shop.example/image/data/icons_mobile/gridicons/22.png",
                fruitAndVeg.getCategories().get(1).getCategoryImageAddress());
        assertEquals("Bakery", Global.categories.get(1).getCategoryname());
        assertEquals(0, Global.categories.get(1).getCategories().size());
    }
}
