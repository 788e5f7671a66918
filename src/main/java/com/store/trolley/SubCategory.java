/*
 * Lists the subcategories of the category named in the intent and opens Products for a tapped one.
 * onCreate finds the child list in Global.categories and binds it to a one-column RecyclerAdapter.
 * It also installs a touch listener that reads the tapped row's label and forwards it as the
 * subcategory key.
 */
package com.store.trolley;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.store.trolley.Adapters.RecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.RecyclerItemClickListener;
import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCategory extends AppCompatActivity implements CallBackService{

    SubCategory subCategory;
    RecyclerView recyclerView;
    RecyclerAdapter recylerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        subCategory=this;

        recyclerView = (RecyclerView) findViewById(R.id.recylercategorylist);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // The label text, not a position or id, is what Products later matches against
                // subcategory names, so it is passed as the subCatId extra.
                TextView textView =(TextView) view.findViewById(R.id.text12);
                Toast.makeText(getApplicationContext(),  "" + textView.getText().toString(), Toast.LENGTH_SHORT).show();

                Intent intent = new Intent (SubCategory.this.getApplicationContext(), Products.class);
                intent.putExtra("subCatId",textView.getText());
                startActivity(intent);
            }


        }));

        String categoryName = getIntent().getStringExtra("CatId");
        List<Category> childcategories = new ArrayList<>();
        // The loop has no break, so when several categories match the name ignoring case, the last
        // one wins. If nothing matches, the list stays empty and the grid shows nothing.
        for (int i= 0; i<Global.categories.size(); i++)
        {
            if(Global.categories.get(i).getCategoryname().equalsIgnoreCase(categoryName))
            {
                childcategories = Global.categories.get(i).getCategories();
            }

        }

        recylerAdapter = new RecyclerAdapter(this.getApplicationContext(), childcategories);
        recyclerView.setAdapter(recylerAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

    }

    @Override
    public void onServiceCall(String info) throws JSONException {
        JSONObject jsonObject = new JSONObject(info);

    }


}
