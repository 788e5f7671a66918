/*
 * Shows the products of one subcategory in a two-column grid. onCreate turns the subcategory name
 * passed in the intent into its id by searching the Global.categories tree. It then asks Services
 * to fetch that category's products, passing this activity as the callback. onServiceCall parses
 * the JSON reply into Product objects and attaches the adapter.
 */
package com.store.trolley;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.store.trolley.Adapters.ProductAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Category;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Products extends AppCompatActivity implements CallBackService {
    RecyclerView recyclerView;
    ProductAdapter productAdapter;

    List<Product> productsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        recyclerView = (RecyclerView) findViewById(R.id.recylerproductlist);

        String id= getIntent().getStringExtra("subCatId");

        // The break leaves only the inner loop, so later categories are still compared, now
        // against the replaced id. If nothing matches, the name itself goes into the URL.
        for (Category c : Global.categories)
        {
            for (Category subCat : c.getCategories())
            {
                if(subCat.getCategoryname().equalsIgnoreCase(id))
                {
                    id = subCat.getCategory_id();
                    break;
                }
            }
        }
        Services services = new Services(this);
        services.getJSONObj("http://www.shop.example/image/data/icons_mobile/phpfiles/shop_1_80/services/IPHCategory_GetProducts.php?category_id="+id, null);

    }

    /**
     * Expects data.products in the reply, and a missing key throws JSONException. Products are
     * appended to productsList, which is never cleared, so a second reply would add to the earlier
     * items.
     */
    public void onServiceCall(String info) throws JSONException {

        JSONObject jsonObject = new JSONObject(info);
        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("products");
        for (int i=0; i<jsonArray.length(); i++){
            Product product = new Product();

            product.populate(jsonArray.getJSONObject(i));
            productsList.add(product);

            Log.e("Products", productsList.toString());

        }

        productAdapter=new ProductAdapter(this, productsList);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
    }
}
