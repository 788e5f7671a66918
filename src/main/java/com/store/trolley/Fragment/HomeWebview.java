/*
 * Shows the store's home page in a bridged WebView and loads the category tree for the app-wide
 * expandable list. onCreateView wires up the search box, the pull-to-refresh and the JavaScript
 * handler that opens a ProductFragment for a tapped category. It then sets action to
 * "getcategories" and hands this fragment to NetworkChecker as a DataFetcher. getData runs
 * getCategories, which sends the request with this fragment as the callback and shows the progress
 * dialog; onServiceCall builds the header and child lists through preparList and installs them in
 * Global.expListView. The action field ties a reply to the request that caused it and is cleared
 * once categories are handled.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvilio.jsbridge.WVJBWebView;
import com.store.trolley.Adapters.ExpandableListAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeWebview extends Fragment implements CallBackService, DataFetcher {
  /**
   * Same object as this; set in onCreateView and passed to Services as the callback for the
   * category request.
   */
  CallBackService callBackService;
  /**
   * Top-level categories (isChild 0), rebuilt by preparList on each reply and also published as
   * Global.categories.
   */
  ArrayList<Category> categorieslistheader = new ArrayList<>();
  /**
   * Maps each header to its child list; the keys are the same objects held in
   * categorieslistheader.
   */
  HashMap<Category, List<Category>> categorieslistchild = new HashMap<>();
  private WVJBWebView webView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private ProgressDialog dialog;
  private boolean expandedFirst = false;
  EditText searchEditText;
  private boolean isLogin;
  /**
   * Names the pending request; onServiceCall only builds the list when it equals "getcategories",
   * ignoring case.
   */
  private String action = "";

  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";

  private String mParam1;
  private String mParam2;

  /**
   * Both strings go into the argument bundle so they survive re-creation of the fragment; onCreate
   * reads them back.
   */
  public static HomeWebview newInstance(String param1, String param2) {
    HomeWebview fragment = new HomeWebview();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  public HomeWebview() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_home_webview, container, false);

    callBackService = this;
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    webView = (WVJBWebView) view.findViewById(R.id.webView);
    searchEditText = (EditText) view.findViewById(R.id.searchEditTextCategory);
    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

    // Pulling down reloads only the home page, not the categories, and the spinner is stopped at
    // once instead of waiting for the page.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        webView.loadUrl(getResources().getString(R.string.IPH_AppHome));
        swipeRefreshLayout.setRefreshing(false);
      }
    });

    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Accepts the keyboard's search action or a hardware Enter key-down only, so one Enter
        // press is not handled twice for its down and up events.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
          // Apply changed values..
          Global.searchKeyWord = v.getText().toString();
          // No search runs here: the keyword is left in Global.searchKeyWord and the second tab
          // (index 1) is selected.
          Global.tabLayout.getTabAt(1).select();
          InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          // Returning true consumes the event so the default editor action does not also run.
          handled = true;
        }
        return handled;
      }
    });

    webView.registerHandler("cattapcallback", new WVJBWebView.WVJBHandler() {
      @Override
      public void request(Object data, WVJBWebView.WVJBResponseCallback callback) {
        // The page sends one comma-separated string, and the limit of 3 keeps any commas inside
        // the third field, the category name. Example: a,12,"Fresh, Fruit" gives id 12 and, once
        // the quotes are removed, the name Fresh, Fruit. A string with fewer than three fields
        // throws ArrayIndexOutOfBoundsException on the next line.
        String[] fields = data.toString().split(",", 3);

        fields[2] = fields[2].replace("\"","");

        Global.selectedCategoryName = fields[2];

        // The second field is the id handed to ProductFragment, which replaces this fragment in
        // the shared container.
        Fragment fragment = ProductFragment.newInstance(fields[1]);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
        fragmentTransaction.commit();
      }
    });

    webView.callHandler("cattapcallback", "{\"foo\":\"before ready\" }", new WVJBWebView.WVJBResponseCallback() {
      @Override
      public void callback(Object data) {
        Toast.makeText(getActivity(), "Java call testJavascriptHandler got response! :" + data, Toast.LENGTH_LONG).show();
      }
    });

    webView.loadUrl(getResources().getString(R.string.IPH_AppHome));
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    // setWebContentsDebuggingEnabled exists only from API 19 (KitKat), hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      WebView.setWebContentsDebuggingEnabled(true);
    }


    // Set before the network check so that getData and onServiceCall both see the category
    // request.
    action = "getcategories";
    new NetworkChecker().networkCheckAndGet(getActivity(),this);

    return view;
  }



  @Override
  public void onServiceCall(String message) throws JSONException {
    // Closes the dialog that getCategories opened for this request.
    if (dialog.isShowing()){
      dialog.dismiss();
    }
    swipeRefreshLayout.setRefreshing(false);
    if (message != null && (!message.isEmpty())) {
      // Any other action, or an empty one, leaves the list untouched.
      if (action.equalsIgnoreCase("getcategories")) {
        preparList(message);
        ExpandableListAdapter expListAdapter = new ExpandableListAdapter(getActivity(), categorieslistheader, categorieslistchild);
        Global.expListView.setAdapter(expListAdapter);
        // Cleared so that a later reply is not treated as categories again.
        action = "";
        Log.e("Categories", Global.twoCategories.toString());
      }
    }
    else
    {
      Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
    }
  }

  private void getCategories() {
    action = "getcategories";
    String catURL = getString(R.string.IPH_CategoryGet);
    Log.e("Cate_GetURL",catURL);
    new Services(callBackService).getJSONObj(catURL,null);
    dialog = ProgressDialog.show(getActivity(), "", "Loading Categories. Please wait...", true);
  }


  /**
   * Makes two passes over the "data" array. First every element becomes a Category, and those with
   * isChild 0 become headers. Then each header collects the elements whose parent_id equals its
   * category_id and whose isChild is non-zero. Example: [{id 1, isChild 0}, {id 5, parent 1,
   * isChild 1}, {id 7, parent 2, isChild 1}] gives header 1 with child 5; 7 matches no header and
   * is left out. The ids and flags go through Integer.parseInt, so a non-numeric value throws
   * NumberFormatException.
   */
  public void preparList(String message) throws JSONException {


    JSONObject jsonObject = new JSONObject(message);
    List<Category> categories = new ArrayList<>();
    JSONArray jsonArray = jsonObject.getJSONArray("data");
    categorieslistheader.clear();


    for (int i = 0; i < jsonArray.length(); i++) {
      Category c = new Category();
      c.populate(jsonArray.getJSONObject(i));

      categories.add(c);
      Log.e("catObj", c.toString());

      if (Integer.parseInt(c.getIsChild()) == 0) {
        categorieslistheader.add(c);
      }

    }

    for (int i = 0; i < categorieslistheader.size(); i++) {
      List<Category> childcategory = new ArrayList<Category>();

      for (int j = 0; j < categories.size(); j++) {

        if ((Integer.parseInt(categorieslistheader.get(i).getCategory_id()) == Integer.parseInt(categories.get(j).getParent_id())) && (Integer.parseInt(categories.get(j).getIsChild())) != 0) {
          // Each child's image address is derived from its own category id.
          categories.get(j).setCategoryImageAddress(categories.get(j).getCategory_id());
          categories.get(j).setCategoryColorPosition(categories.get(j).getCategoryColorPosition());

          childcategory.add(categories.get(j));
        }
      }
      // The same child list object is stored on the header and in the map, so both refer to
      // identical children.
      categorieslistheader.get(i).setCategories(childcategory);
      categorieslistchild.put(categorieslistheader.get(i), childcategory);
    }
    // Publishes this list object itself, so the clear at the start of the next preparList call
    // also empties Global.categories until it is refilled.
    Global.categories = categorieslistheader;

  }


  private class MyBrowser extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      view.loadUrl(url);
      return true;
    }
  }

  /**
   * DataFetcher callback that starts the category request.
   */
  @Override
  public void getData() {
    getCategories();
  }

}
