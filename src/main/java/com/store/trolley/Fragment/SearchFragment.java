/*
 * Searches products by keyword or by barcode and lists the results. A keyword or barcode passed
 * through newInstance is searched in getData after the network check. Later searches come from the
 * keyboard's search action or from a barcode scan result. Every search goes through
 * searchProducts, which appends a query to the search URL. onServiceCall then refills the shared
 * Global.searchProducts list and attaches a new SearchRecyclerAdapter over it.
 */
package com.store.trolley.Fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.store.trolley.Adapters.RecyclerAdapter;
import com.store.trolley.Adapters.SearchRecyclerAdapter;
import com.store.trolley.BarcodeScan;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.SearchProduct;
import com.store.trolley.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements CallBackService, DataFetcher {



/**
 * Set from the arguments in onCreate and cleared on every reply, so getData's initial search
 * applies only until the first response arrives.
 */
private String keyWord="";
private  String barcode="";

    SearchRecyclerAdapter searchRecyclerAdapter;
    private ProgressDialog loadingDialog;


    ImageView barCodeImageView;
    EditText searcheEditText;
    RecyclerView recyclerView;
    RecyclerAdapter recylerAdapter;
    CallBackService callBackService;
    Context applicationContext;

    public static final String ARG_PAGE="ARG_PAGE";

    public SearchFragment() {
        // Required empty public constructor
    }


    public static SearchFragment newInstance(String keyword, String bacode) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("barcode", bacode);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getString returns null for a missing key, and getData checks for that.
            keyWord = getArguments().getString("keyword");
            barcode = getArguments().getString("barcode");
        }
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View view      = inflater.inflate(R.layout.fragment_search, container, false);
        Global.onHomeFragment=false;

        applicationContext=getActivity().getApplicationContext();
        callBackService=this;

        searcheEditText=(EditText)view.findViewById(R.id.searchEditText);
        barCodeImageView = (ImageView) view.findViewById(R.id.barcodeImageView);

        Global.hideKeyBoard(getActivity());

        barCodeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BarcodeScan.class);
                intent.putExtra(BarcodeScan.AutoFocus,true);
                intent.putExtra(BarcodeScan.UseFlash,false);

                // 54321 is the request code onActivityResult matches to read the scanned code.
                startActivityForResult(intent, 54321);
            }
        });

        searcheEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Fires for the keyboard's search action or for a hardware Enter key-down. The
                // event can be null for editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                                event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The typed text is URI-encoded, so "milk bread" becomes "?key=milk%20bread".
                    searchProducts("?key="+Uri.encode(v.getText().toString()));
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Returning true consumes the event. Other actions fall through to the default
                    // handling.
                    handled = true;
                }
                return handled;
            }
        });



        recyclerView = (RecyclerView) view.findViewById(R.id.searchrecyclelist);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));


        Log.e(""+keyWord,""+barcode);
        // getData runs after this check and uses the views assigned above, so they must be set
        // first.
        new NetworkChecker().networkCheckAndGet(getActivity(),SearchFragment.this);
        return view;
    }


    public void searchProducts(String args) {


        String search_URL = getString(R.string.IPHProduct_GetSearch);
        Log.e("search_URL",search_URL+args);
        Services services = new Services(callBackService);
        // The query string is appended to the URL and no request body is sent.
        services.getJSONObj(search_URL+args, null);
        // Closes any dialog still open from an earlier search so that only one is shown.
        if (loadingDialog != null) loadingDialog.dismiss();
        loadingDialog = ProgressDialog.show(getContext(), "", "Loading Products...", true);
    }



    @Override
    public void onServiceCall(String message) throws JSONException {

        loadingDialog.dismiss();
        // Clearing the starting values keeps a later getData call from repeating the initial
        // search; it only focuses the field.
        barcode="";
        keyWord="";

        if (message != null && !message.isEmpty()) {

            JSONObject root = new JSONObject(message);
            // data must be an array here; otherwise getJSONArray throws a JSONException out of
            // this method.
            JSONArray jsonArray = root.getJSONArray("data");
            // The global list is cleared and refilled rather than replaced, so anything else
            // holding Global.searchProducts sees the new results.
            Global.searchProducts.clear();
            for (int i = 0; i < jsonArray.length(); i++) {

                SearchProduct searchProduct = new SearchProduct();
                searchProduct.populate(jsonArray.getJSONObject(i));
                Global.searchProducts.add(searchProduct);
                Log.e("SearchProducts", searchProduct.toString() + "");
            }

            searchRecyclerAdapter = new SearchRecyclerAdapter(getContext(), Global.searchProducts);
            recyclerView.setAdapter(searchRecyclerAdapter);
            // The cache size equals the result count, so 25 products keep 25 row views cached off
            // screen.
            recyclerView.setItemViewCacheSize(Global.searchProducts.size());
        } else {
            Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData() {

        // A keyword from the arguments fills the field and is searched. With no keyword, the field
        // just takes focus.
        if (keyWord!=null &&!keyWord.isEmpty()){
            searcheEditText.setText(keyWord);
            searchProducts("?key="+Uri.encode(keyWord));
        }else{
            searcheEditText.requestFocus();
        }

        // The barcode is checked separately, so when both are given two searches are sent and the
        // second one's dialog replaces the first one's. The code is appended without encoding.
        if (barcode!=null && !barcode.isEmpty()){
            searchProducts("?code="+barcode);
        }else{
            searcheEditText.requestFocus();
        }

    }

    /**
     * BarcodeScan, started for result 54321, hands back the scanned code, which is searched as
     * "?code=".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan that returns data starts a search; a cancelled scan does nothing.
        if (requestCode == 54321 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            searchProducts("?code=" + data.getStringExtra(BarcodeScan.BarcodeObject));
        }
    }

    private static final String TAG = "BarcodeMain";
    private static final int RC_BARCODE_CAPTURE = 9001;


}
