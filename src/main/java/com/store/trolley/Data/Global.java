/*
 * Static holder of app-wide state, read and written directly by other classes. It covers the
 * loaded categories, products, search results and orders, the pending order, the user, and the
 * flags areOrdersDirty and isUserDirty, which start true. It also keeps references to views, the
 * pager, the tab layout and the main activity. It holds the seven-color palette and the list
 * recording which palette index each parent category received.
 */
package com.store.trolley.Data;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.store.trolley.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class Global {
    public static List<Category> categories = new ArrayList<Category>();
    public static List<TwoCategories> twoCategories = new ArrayList<>();
    public static List<Product> products = new ArrayList<Product>();
    public static List<SearchProduct> searchProducts = new ArrayList<>();
    public static List<Order> orders = new ArrayList<>();
    public static OrderPlaceable orderPlaceable = new OrderPlaceable();
    public static boolean areOrdersDirty = true;
    public static float ftotalAmount = 0f;
    public static ExpandableListView expListView;
    public static User user = new User();
    public static boolean isUserDirty = true;
    public static LinearLayout containerBody;
    public static MainActivity mainActivity;
    public static ViewPager viewPager;
    public static String banner = null;
    public static String BarCode = "";
    public static String selectedCategoryName = "";
    public static boolean isBarcodeCaptured = false;
    public static TabLayout tabLayout = null;
    /**
     * The search adapter writes the formatted total here and Cart.getTotal recolors it, so it must
     * be assigned before either runs.
     */
    public static TextView totalAmount;
    public static TextView carttotal;
    /**
     * Seven entries; callers index with position % 7 to stay within range.
     */
    public static String[] colors = {"#f48217", "#54b844", "#8869ae", "#d84a55", "#fde601", "#3bbaf4", "#0068b8"};
    public static LinearLayout searchEditContainer;
    /**
     * RecyclerAdapter adds an entry for each top-level row it binds, and child rows search it by
     * parent id for their color.
     */
    public static List<ParentChildColorIdentification> parentChildColorIdentifications = new ArrayList<>();

    public static String searchKeyWord = "";
    public static boolean onHomeFragment = true;
    public static LinearLayout cartLinearLayout = null;
    public static int twoCatHeight = 0;


    /**
     * Hides the soft keyboard using the focused view's window token. It calls both hide methods
     * with that token and does nothing when no view has focus.
     */
    public static void hideKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromInputMethod(
                    activity.getCurrentFocus().getWindowToken(), 0);
            imm.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
