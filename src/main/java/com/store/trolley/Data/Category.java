/*
 * Category record filled from JSON, with accessors and lists for nested products and
 * subcategories. populate reads the id, parent id, child flag, name and sort order. It then builds
 * an icon address from the parent id under a fixed icon base and replaces spaces with %20.
 * populate does not fill the lists or the color position; the position stays -1 until its setter
 * is called.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements JSONPopulator {

    public String category_id;
    public String parent_id;
    public String isChild;
    public int categoryColorPosition = -1;
    public String categoryname;
    public String sort_order;
    public String categoryImageAddress;
    public List<Product> products;
    public List<Category> categories;

    public String getCategory_id() {
        return category_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public String getIsChild() {
        return isChild;
    }

    public int getCategoryColorPosition() {
        return categoryColorPosition;
    }

    public void setCategoryColorPosition(int categoryColorPosition) {
        this.categoryColorPosition = categoryColorPosition;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getSort_order() {
        return sort_order;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public void setIsChild(String isChild) {
        this.isChild = isChild;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getCategoryImageAddress() {
        return categoryImageAddress;
    }

    /**
     * The argument becomes the file name; for example, "Fresh Food" yields a path ending in
     * "Fresh%20Food.png". Only spaces are encoded; other characters stay as they are.
     */
    public void setCategoryImageAddress(String iconName) {

        this.categoryImageAddress = "http://www.shop.example/image/data/icons_mobile/gridicons/" + iconName + ".png";
        this.categoryImageAddress = this.categoryImageAddress.replace(" ", "%20");
    }

    @Override
    public void populate(JSONObject jsonObject) throws JSONException {
        category_id = jsonObject.getString("category_id");
        parent_id = jsonObject.getString("parent_id");
        // The JSON key is lower-case "ischild"; RecyclerAdapter treats a parsed value of 0 as a
        // top-level row.
        isChild = jsonObject.getString("ischild");
        // The name arrives HTML-escaped; only &amp; is decoded.
        categoryname = jsonObject.getString("name").replaceAll("&amp;", "&");
        sort_order = jsonObject.getString("sort_order");
        // The icon is keyed by parent_id rather than category_id, so categories with the same
        // parent share one icon.
        setCategoryImageAddress(parent_id);
    }

    @Override
    public String toString() {
        // Only the five scalar fields read by populate are listed; the image address, color
        // position and lists are left out.
        return "Category{" +
                "category_id='" + category_id + '\'' +
                ", parent_id='" + parent_id + '\'' +
                ", isChild='" + isChild + '\'' +
                ", categoryname='" + categoryname + '\'' +
                ", sort_order='" + sort_order + '\'' +
                '}';
    }
}
