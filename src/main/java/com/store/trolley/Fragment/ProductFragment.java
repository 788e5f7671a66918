/*
 * Shows the product grid for one category and handles search, reward-point and back navigation
 * from the same screen. newInstance stores the category id in the arguments and onCreate reads it
 * into Argument. onCreateView binds the views and listeners, then hands itself to NetworkChecker
 * as the DataFetcher. getData posts the request through Services with this fragment as the
 * callback and shows a loading dialog. onServiceCall closes that dialog, rebuilds Global.products
 * from the response and fills a two-column grid and the banner, so it depends on getData having
 * already set loadingDialog.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;
import com.store.trolley.Adapters.ProductAdapter;
import com.store.trolley.Adapters.RecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Product;
import com.store.trolley.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment implements CallBackService, DataFetcher {

    /**
     * Bundle key shared by newInstance and onCreate; the two must match for the category id to
     * arrive.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    /**
     * The category id from the arguments; getData sends it as category_id.
     */
    private String Argument;
    /**
     * Set to this fragment in onCreateView; getData hands it to Services so the response comes
     * back to onServiceCall.
     */
    CallBackService callBackService;
    RecyclerView recyclerView;
    /**
     * Created in getData and dismissed in onServiceCall.
     */
    private ProgressDialog loadingDialog;
    ProductAdapter productAdapter;
    ImageView rewardPointsImageView;
    TextView rewardPointsTextView;
    RecyclerAdapter recylerAdapter;
    private List<Product> productsList = new ArrayList<>();
    private int mPage;


    TextView searchEditText;

    public ProductFragment() {
        // Required empty public constructor
    }

    /**
     * The page value is stored in the arguments, which onCreate reads into Argument.
     */
    public static ProductFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument is read here, before any view exists, because getData later puts it into the
        // request body.
        Argument = getArguments().getString(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product, container,
                false);
        // Shared flag on Global, cleared because this product screen now occupies the container.
        Global.onHomeFragment = false;
        callBackService = this;
        imageView = (ImageView) view.findViewById(R.id.banner);
        ImageView backimageView = (ImageView) view.findViewById(R.id.backImageView);
        searchEditText = (EditText) view.findViewById(R.id.searchBox);
        rewardPointsTextView = (TextView) view.findViewById(R.id.rewardPointsTextView);
        rewardPointsImageView = (ImageView) view.findViewById(R.id.rewardPointsImageView);
        rewardPointsTextView.setText(Global.user.points);
        // Registers the banner image with the host activity for a context menu on long press.
        getActivity().registerForContextMenu(imageView);
        searchEditText.clearFocus();

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // && binds tighter than ||, so the branch runs on the keyboard search action
                // alone, or on an Enter key-down event; an Enter key-up event, or a null event
                // with another action, falls through and returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {


                    // The typed text becomes the search query for a SearchFragment, which replaces
                    // this screen in the shared body container.
                    Fragment fragment = SearchFragment.newInstance(v.getText().toString(),null);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                    fragmentTransaction.commit();

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Returning true consumes the action so the editor does no default handling.
                    handled = true;
                }
                return handled;

            }
        });


        rewardPointsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon and the points text both route to the same login-checked navigation.
                goToRewardPoints();
            }
        });

        rewardPointsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goToRewardPoints();
            }
        });

        backimageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes to the home web view by replacing the same container rather than
                // popping a back stack.
                Fragment fragment = HomeWebview.newInstance("","");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
            }
        });
        TextView categoryname = (TextView) view.findViewById(R.id.subcatNameTextView);
        // The title comes from Global, set before this fragment is shown.
        categoryname.setText(Global.selectedCategoryName);

        recyclerView = (RecyclerView) view.findViewById(R.id.recylerproductlist);
        NetworkChecker networkChecker = new NetworkChecker();
        // The product request starts from the network check, not directly from this method.
        networkChecker.networkCheckAndGet(getActivity(), this);
        return view;
    }


    /**
     * Opens the reward-points screen only for a logged-in user, as recorded by the "islogin" flag;
     * when the flag is missing it defaults to false.
     */
    public void goToRewardPoints() {
        SharedPreferences preferences = getActivity().getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE);
        boolean isLogin = preferences.getBoolean("islogin", false);


        if (!isLogin) {
            // Not logged in: the third tab (index 2) is selected and a toast asks the user to log
            // in.
            Global.tabLayout.getTabAt(2).select();
            Toast.makeText(getContext(), "Please Login to continue.", Toast.LENGTH_SHORT).show();
        } else {


            // The 300 ms slide-out below starts at once; 100 ms later this runnable swaps in
            // RewardPoints and plays a 200 ms slide-in, so the swap happens while the slide-out is
            // still running.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    YoYo.with(Techniques.SlideInDown)
                            .duration(200)
                            .playOn(Global.containerBody);

                    Fragment fragment = RewardPoints.newInstance("", "");
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                    fragmentTransaction.commit();
                }
            }, 100);
            YoYo.with(Techniques.SlideOutDown)
                    .duration(300)
                    .playOn(Global.containerBody);
        }


    }

    @Override
    public void onServiceCall(String response) throws JSONException {
        // Dismissed before the response is checked so the dialog closes on the empty-response path
        // too.
        loadingDialog.dismiss();
        if (response != null && !response.isEmpty()) {
            // Expects {"data":{"products":[...],"banner":"..."}}; a missing key makes
            // getJSONObject, getJSONArray or getString throw JSONException, which propagates to
            // the caller.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");

            JSONArray jsonArray = data.getJSONArray("products");

            Global.banner = data.getString("banner");

            // Spaces are percent-encoded for the image URL, e.g. "summer sale.jpg" becomes
            // "summer%20sale.jpg".
            Global.banner = Global.banner.replace(" ", "%20");
            // Cleared so products from a previously viewed category do not stay in the shared
            // list.
            Global.products.clear();
            Global.hideKeyBoard(getActivity());

            for (int i = 0; i < jsonArray.length(); i++) {
                Product product = new Product();
                product.populate(jsonArray.getJSONObject(i));
                Global.products.add(product);
                Log.e("Products",product.toString());

            }
            Picasso.with(getActivity()).load(Global.banner).placeholder(getActivity().getResources().getDrawable(R.drawable.blank_banner)).into(imageView);
            productAdapter = new ProductAdapter(getActivity(), Global.products);
            // Nested scrolling is turned off only on API 22 and below.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1){
                recyclerView.setNestedScrollingEnabled(false);
            }

            // Sizing the view cache to the product count keeps every item view cached instead of
            // rebinding it on scroll.
            recyclerView.setItemViewCacheSize(Global.products.size());
            recyclerView.setAdapter(productAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));


        } else {
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Banner view, bound in onCreateView and filled by Picasso in onServiceCall.
     */
    private ImageView imageView;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle("Context Menu");
        // The item ids are 1 and 2, with no group and no order.
        menu.add(Menu.NONE, 1, Menu.NONE, "Menu A");
        menu.add(Menu.NONE, 2, Menu.NONE, "Menu B");

    }


    @Override
    public void getData() {

        // Builds the request body by string concatenation, inserting Argument unquoted, so a
        // category id of 12 yields "category_id":12 as a JSON number.
        String product_getURL = getString(R.string.IPHCategory_GetProducts);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject("{\"data\":{\"order\":0,\"category_id\":" + Argument + "},\"header\":{\"device_type\":\"\",\"app_version\":\"\",\"logid\":\"\",\"device_time\":\"\",\"accesstoken\":\"\",\"device_os\":\"android\",\"customer_id\":\"\"}}");
        } catch (JSONException e) {
            // If parsing fails the stack trace is printed and jsonObject stays null.
            e.printStackTrace();
        }

        Log.e("product_getURL", product_getURL + jsonObject.toString());

        Services services = new Services(callBackService);
        services.getJSONObj(product_getURL, jsonObject);

        // The indeterminate dialog is shown after the request is dispatched; onServiceCall
        // dismisses it.
        loadingDialog = ProgressDialog.show(getContext(), "", "Loading Products...", true);


    }


}
