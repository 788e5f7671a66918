/*
 * Lists the subcategories of the category named in the fragment's arguments and opens
 * WaitingFragment for the tapped one. onCreateView finds the parent in Global.categories whose
 * name matches Argument, ignoring case, and shows its children in a single-column list. A tap
 * reads the row's name text and stores it in Global.selectedCategoryName. It then looks up the
 * matching subcategory id across all parents and passes it to WaitingFragment with
 * "SubCategoryFragment" as the second argument.
 */
package com.store.trolley.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.store.trolley.Adapters.RecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.RecyclerItemClickListener;
import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SubCategoryFragment extends Fragment implements CallBackService{

    RecyclerView recyclerView;
    RecyclerAdapter recylerAdapter;
    /**
     * Read from the arguments in onCreate (a category name) and written by the click handler (a
     * subcategory id). onCreateView matches whatever it holds against category names.
     */
    private String Argument;
    CallBackService callBackService;

    public static final String ARG_PAGE="ARG_PAGE";


public static SubCategoryFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        SubCategoryFragment fragment = new SubCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created through
        // newInstance. If the key is absent, getString yields null and no category name matches
        // it.
        Argument = getArguments().getString(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_sub_category, container, false);
        Global.onHomeFragment=false;

        callBackService=this;
        recyclerView = (RecyclerView) view.findViewById(R.id.recylercategorylist);

        Global.hideKeyBoard(getActivity());

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity().getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        View v = view;

                        // The name is read back from the tapped row's text12 view, not from the
                        // adapter's list.
                        TextView categoryNameTextView = (TextView) v.findViewById(R.id.text12);

                            Global.selectedCategoryName=categoryNameTextView.getText().toString();

                        Toast.makeText(getActivity().getApplicationContext(), ""+categoryNameTextView.getText().toString(), Toast.LENGTH_SHORT).show();

                        // Every parent's subcategories are compared by name, ignoring case. The
                        // break ends only the inner loop, so the scan continues and a later match
                        // under another parent wins. With no match, Argument keeps its earlier
                        // value.
                        for (Category c : Global.categories) {
                            for (Category subCat : c.getCategories()) {
                                if (subCat.getCategoryname().equalsIgnoreCase(categoryNameTextView.getText().toString())) {
                                    Argument = subCat.getCategory_id();
                                    break;
                                }
                            }
                        }

                            // For example, if Argument was "Dairy" and the tapped "Milk" has id
                            // "12", WaitingFragment receives "12".
                            Fragment fragment = WaitingFragment.newInstance(Argument,"SubCategoryFragment");
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                            fragmentTransaction.commit();

                    }
                })
        );


        // Starts empty, so an unmatched Argument shows an empty list. If several parents match,
        // the last one is used.
        List<Category> childcategories=new ArrayList<Category>();
        for (int i=0;i<Global.categories.size();i++){
            if (Global.categories.get(i).getCategoryname().equalsIgnoreCase(Argument)){
                childcategories=Global.categories.get(i).getCategories();
            }

        }

        recylerAdapter = new RecyclerAdapter(getActivity().getApplicationContext(),childcategories);
        recyclerView.setAdapter(recylerAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(
                getActivity().getApplicationContext(),1
        ));
        return view;
    }


    /**
     * No request is sent from this class, so the reply handler has nothing to do.
     */
    @Override
    public void onServiceCall(String message) throws JSONException {

    }
}
