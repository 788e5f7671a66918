/*
 * Holds a customer's profile plus two lists built from JSON arrays: shipping addresses and saved
 * cart products. populate fills the profile strings, and populateShippingAddress replaces the
 * address list. populateSavedCart appends products and also passes each one to Cart.addLineItem.
 * getAsJSON writes the profile back under the keys populate reads, leaving out the lists and
 * requestHeader.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements JSONPopulator {

    /**
     * Created empty in the constructor; populate never touches it.
     */
    public RequestHeader requestHeader;

    public String customer_id;
    public String store_id;
    public String firstname;
    public String lastname;
    public String email;


    public String prefix;
    public String telephone;
    public String fax;
    public String address_id;
    public String customer_group_id;
    public String ip;
    public String status;
    public String date_added;
    public String employee_id;
    public String points;
    public String rewardrate;


    public List<ShippingAddress> shippingAddresses;

    public ArrayList<PurchasedProduct> savedCartProducts;




    /**
     * The lists and header start empty but non-null, and points and rewardrate start as "0", so
     * these can be read before populate. The other strings start null.
     */
    public User() {

        shippingAddresses = new ArrayList<ShippingAddress>();
        savedCartProducts = new ArrayList<PurchasedProduct>();
        requestHeader =  new RequestHeader();
        points = "0";
        rewardrate = "0";
    }



    /**
     * Overwrites all sixteen profile strings and leaves the lists alone. A missing key throws
     * JSONException after the earlier fields have already been replaced.
     */
    @Override
    public void populate(JSONObject data) throws JSONException {


        customer_id = data.getString("customer_id");
        store_id = data.getString("store_id");
        firstname = data.getString("firstname");
        lastname = data.getString("lastname");
        email = data.getString("email");
        prefix = data.getString("prefix");
        telephone = data.getString("telephone");
        fax = data.getString("fax");
        address_id = data.getString("address_id");
        customer_group_id = data.getString("customer_group_id");
        ip = data.getString("ip");
        status = data.getString("status");
        date_added = data.getString("date_added");
        employee_id = data.getString("employee_id");
        points =  data.getString("points");
        rewardrate =  data.getString("rewardrate");






    }

    /**
     * Fills the User object with its shipping addresses
     * @param ships the shipping addresses as a JSON array
     */
    public void populateShippingAddress(JSONArray ships){
        // Clearing first makes the list mirror the given array, so a second call does not
        // duplicate entries.
        shippingAddresses.clear();
        for(int i = 0; i < ships.length(); ++i) {
            ShippingAddress ship = new ShippingAddress();
            try {
                // An entry that fails is still added below, carrying whatever fields were set
                // before the error, so the list size equals ships.length().
                ship.populate( ships.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shippingAddresses.add(ship);
        }
    }

    public void populateSavedCart(JSONArray purchases){

        // The list is not cleared here, so each call appends to savedCartProducts and calls
        // Cart.addLineItem again.
        for (int idx = 0 ; idx < purchases.length() ;idx++){
            PurchasedProduct purchasedProduct = new PurchasedProduct();
            try {

                purchasedProduct.populate(purchases.getJSONObject(idx));
                // A product reaches the list and Cart only after populate succeeds, so an entry
                // that fails is skipped in both.
                savedCartProducts.add(purchasedProduct);
                // quantity must be an integer string such as "3". A value like "2.5" makes
                // Integer.parseInt throw NumberFormatException, which the JSONException catch does
                // not handle, so it leaves the method.
                Cart.addLineItem(purchasedProduct,Integer.parseInt(purchasedProduct.quantity));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * @return The JSONObject that represents the current User
     */
    public JSONObject getAsJSON(){
        // put drops values that are still null, so a User that was never populated yields an
        // object holding only points and rewardrate.
        JSONObject object = new JSONObject();
        try {

            object.put("customer_id", customer_id);
            object.put("store_id", store_id);
            object.put("firstname", firstname);
            object.put("lastname", lastname);
            object.put("email", email);
            object.put("prefix", prefix);
            object.put("telephone", telephone);
            object.put("fax", fax);
            object.put("address_id", address_id);
            object.put("customer_group_id", customer_group_id);
            object.put("ip", ip);
            object.put("status", status);
            object.put("date_added", date_added);
            object.put("employee_id", employee_id);
            object.put("points", points);
            object.put("rewardrate", rewardrate);





        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    @Override
    public String toString() {
        // requestHeader prints through its own toString, and savedCartProducts is not included.
        return "User{" +
                "requestHeader=" + requestHeader +
                ", customer_id='" + customer_id + '\'' +
                ", store_id='" + store_id + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", email='" + email + '\'' +
                ", prefix='" + prefix + '\'' +
                ", telephone='" + telephone + '\'' +
                ", fax='" + fax + '\'' +
                ", address_id='" + address_id + '\'' +
                ", customer_group_id='" + customer_group_id + '\'' +
                ", ip='" + ip + '\'' +
                ", status='" + status + '\'' +
                ", date_added='" + date_added + '\'' +
                ", employee_id='" + employee_id + '\'' +
                ", points='" + points + '\'' +
                ", rewardrate='" + rewardrate + '\'' +
                ", shippingAddresses=" + shippingAddresses +
                '}';
    }
}
