/*
 * Shows a waiting screen while a product request runs, then swaps itself for the screen that shows
 * the result. onCreate reads the page value and source name that newInstance stored in the
 * arguments. onCreateView uses the source name to send either a category-products request or a
 * search request through Services, with this fragment as the callback. onServiceCall parses the
 * reply into the shared lists in Global and replaces this fragment in the body container with
 * ProductFragment or SearchFragment.
 */
package com.store.trolley.Fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.store.trolley.Adapters.ProductAdapter;
import com.store.trolley.Adapters.RecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Product;
import com.store.trolley.Data.SearchProduct;
import com.store.trolley.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingFragment extends Fragment implements CallBackService {
    public static final String ARG_PAGE = "ARG_PAGE";
    private String Argument;
    private int mPage;
    String fragmentName;
    private List<Product> productsList = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerAdapter recylerAdapter;
    ProductAdapter productAdapter;
    /**
     * Set to this in onCreateView and handed to Services, so each reply comes back through
     * onServiceCall.
     */
    CallBackService callBackService;
    /**
     * The page and source name go into the arguments, which onCreate reads.
     */
    public static WaitingFragment newInstance(String page, String fragmentNamelocal) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        args.putString("fragmentName", fragmentNamelocal);
        WaitingFragment fragment = new WaitingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built through newInstance. Argument holds a
        // category id or a search key, depending on fragmentName.
        Argument = getArguments().getString(ARG_PAGE);
        fragmentName = getArguments().getString("fragmentName");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_waiting_fragment,
                container, false);
        // Records in shared state that the home screen is no longer the one shown.
        Global.onHomeFragment = false;
        callBackService=this;
        Global.hideKeyBoard(getActivity());
        Log.e("WaitingFragmentArgument",Argument);
        // Category screens load the products of a category, anything else runs a search
        if(fragmentName.equalsIgnoreCase("SubCategoryFragment") || fragmentName.equalsIgnoreCase("ExpandableAdapter")) {
            Log.e("WaitingFragmentArgument", "SubCat Or Expandable");
            Services services = new Services(callBackService);
            // Uri.encode keeps the value from breaking the query string; for example "a b" becomes
            // "a%20b" and "&" becomes "%26".
            services.getJSONObj("https://www.shop.example/image/data/icons_mobile/phpfiles/shop_1_81/services/IPHCategory_GetProducts.php?category_id="
                    + Uri.encode(Argument), null);


        }
        else {
            Log.e("WaitingFragmentArgument", "From Search");
            Services services = new Services(callBackService);
            services.getJSONObj("https://shop.example/image/data/icons_mobile/phpfiles/shop_1_81/services/IPHProduct_GetSearch.php?key="
                    + Uri.encode(Argument), null);

        }


        return view;
    }

    @Override
    public void onServiceCall(String respone) throws JSONException {
        // The screen was left before the reply came.
        if (getActivity() == null) return;
        // Repeats the test from onCreateView, so the reply is parsed in the shape of the request
        // that was sent.
        if(fragmentName.equalsIgnoreCase("SubCategoryFragment") || fragmentName.equalsIgnoreCase("ExpandableAdapter")) {
            // A category reply must be an object whose "data" object holds a "products" array and
            // a "banner" string. A missing key throws JSONException to the caller.
            JSONObject json = new JSONObject(respone);
            JSONObject jsonData = json.getJSONObject("data");

            JSONArray array = jsonData.getJSONArray("products");
            Global.banner=jsonData.getString("banner");
            // Clearing first leaves only this reply's items: three old products followed by a
            // reply of two leaves two.
            Global.products.clear();
            for(int i=0;i<array.length();i++){
                Product product=new Product();
                product.populate(array.getJSONObject(i));
                Global.products.add(product);
                Log.e("Products",product.toString());
            }

            // Only the category id is passed here; the parsed list stays in Global.products.
            Fragment fragment = ProductFragment.newInstance(Argument);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing this fragment in container_bodyfinal removes the waiting screen once the
            // data is ready.
            fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
            // The reply can arrive after the activity has saved its state, where commit() would
            // throw. This call goes through anyway, but the change can be lost if the activity is
            // restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
        else
        {

            JSONObject json = new JSONObject(respone);

            // Unlike a category reply, a search reply has "data" as a top-level array.
            JSONArray array = json.getJSONArray("data");

            // Cleared for the same reason as Global.products, so old search results never mix with
            // new ones.
            Global.searchProducts.clear();
            for(int i=0;i<array.length();i++){
                SearchProduct product=new SearchProduct();
                product.populate(array.getJSONObject(i));
                Global.searchProducts.add(product);
                Log.e("SearchProducts",product.toString());
            }

            Fragment fragment = SearchFragment.newInstance(Argument,null);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
            fragmentTransaction.commitAllowingStateLoss();

        }

    }
}
