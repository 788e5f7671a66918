/*
 * Lists the user's saved shipping addresses, one row per address, and lets each row open the edit
 * screen, make the address the default, or delete it. Changing the default and deleting both ask
 * for confirmation, post a JSON request through Services and show a progress dialog. The adapter
 * registers itself as the Services callback, so both replies land in onServiceCall. That method
 * closes the dialog, toasts the server's status message, marks the shared user data dirty and
 * switches to tab index 2. Global.user is shared state: it supplies the request header and
 * customer id, and its address_id decides which radio is checked.
 */
package com.store.trolley.Adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.ShippingAddress;
import com.store.trolley.Fragment.AddAddressFragment;
import com.store.trolley.Fragment.MyAddressFragment;
import com.store.trolley.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressesRecyclerAdapter extends RecyclerView.Adapter<AddressesRecyclerAdapter.MyViewHolder> implements CallBackService {
    /**
     * Holds the position most recently passed to onBindViewHolder; the click listeners use their
     * own captured position parameter, not this field.
     */
    int position = -1;
    Context context;
    private final LayoutInflater inflater;
    List<ShippingAddress> shippingAddresses;
    /**
     * Shown when a request starts and dismissed in onServiceCall. One field serves both row
     * actions, so it always refers to the dialog shown last.
     */
    private ProgressDialog progressDialog;
    /**
     * Records which request was sent last, either "changeDefault" or "deleteAddress".
     */
    private String action;
    /**
     * Points at this adapter once the first holder is created. It is handed to each Services call
     * so the reply comes back to onServiceCall.
     */
    private CallBackService callBackService;

    public AddressesRecyclerAdapter(Context context, List<ShippingAddress> shippingAddresses) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.shippingAddresses = shippingAddresses;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.address_item, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        // Registering the adapter as its own callback here means it is set before any row exists
        // that could be clicked.
        this.callBackService = this;

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        this.position = position;
        final ShippingAddress shippingAddress = shippingAddresses.get(position);
        holder.areaTextView.setText(shippingAddress.areaname);
        holder.buildingTextView.setText(shippingAddress.zone_name);
        holder.apartmentTextView.setText(shippingAddress.address_1);
        // The radio is checked only for the row whose id matches the user's default address id,
        // compared without regard to case.
        holder.defaultAddressRadioButton.setChecked(shippingAddress.address_id.equalsIgnoreCase(Global.user.address_id));
        holder.editAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the captured row position as a string, so editing the third row opens
                // AddAddressFragment with "2". The new fragment replaces whatever is in
                // container_bodyfinal.
                Fragment fragment = AddAddressFragment.newInstance("" + position);
                // Requires the adapter's context to be a FragmentActivity; any other context makes
                // this cast throw ClassCastException.
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
            }
        });

        holder.defaultAddressRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens after the radio click, so the tapped radio may already be drawn
                // as checked before the user answers.
                action = "changeDefault";
                new AlertDialog.Builder(v.getRootView().getContext())
                        .setMessage("Change to default address?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The user's default id is changed locally before the
                                        // request is sent. Rows bound from this point on show the
                                        // new default even before the server replies.
                                        Global.user.address_id = shippingAddress.address_id;
                                        String url = context.getString(R.string.IPHLocation_ChangeDefault);
                                        JSONObject requestParams = new JSONObject();

                                        try {
                                            // The body is {"header": ..., "data": {"customer_id",
                                            // "addressid"}}. A JSONException while building it is
                                            // printed, and no request is sent.
                                            requestParams.put("header", Global.user.requestHeader.getAsJSON());
                                            JSONObject data = new JSONObject();
                                            data.put("customer_id", Global.user.customer_id);
                                            data.put("addressid", Global.user.address_id);
                                            requestParams.put("data", data);
                                            Log.e("URL: ", url);
                                            Log.e("AddrChangeDefParams: ", requestParams.toString());
                                            Services services = new Services(callBackService);
                                            services.getJSONObj(url, requestParams);
                                            // The progress dialog appears only after getJSONObj
                                            // has been called; onServiceCall dismisses it when the
                                            // reply arrives.
                                            progressDialog = ProgressDialog.show(v.getRootView().getContext(), "Changing address to default", "Please wait...",
                                                    true);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining loads a fresh MyAddressFragment into the
                                        // container, so the rows are rebound and the state the tap
                                        // gave the radio is replaced.
                                        Fragment fragment = MyAddressFragment.newInstance(null);
                                        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                                        fragmentTransaction.commit();
                                    }
                                }).show();
            }
        });

        holder.deleteAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(v.getRootView().getContext())
                        .setMessage("Are you sure you want to delete this address?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Unlike the change-default path, this path shows the
                                        // progress dialog before the request is built.
                                        action = "deleteAddress";
                                        progressDialog = ProgressDialog.show(v.getRootView().getContext(), "Deleting Address", "Please wait...",
                                                true);
                                        String url = "https://www.shop.example/image/data/icons_mobile/phpfiles/app_1_81/services/IPHLocation_Edit.php";
                                        JSONObject requestParams = new JSONObject();

                                        try {
                                            requestParams.put("header", Global.user.requestHeader.getAsJSON());
                                            JSONObject data = new JSONObject();
                                            // The data object carries action 1, the customer id
                                            // and this row's own address id, not the user's
                                            // default id.
                                            data.put("action", 1);
                                            data.put("customer_id", Global.user.customer_id);
                                            data.put("address_id", shippingAddress.address_id);
                                            requestParams.put("data", data);
                                            Log.e("URL: ", url);
                                            Log.e("DelAddressParams: ", requestParams.toString());
                                            Services services = new Services(callBackService);
                                            services.getJSONObj(url, requestParams);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    // Declining just closes the dialog; no request is sent and the
                                    // row stays as it is.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
            }
        });
    }


    @Override
    public long getItemId(int position) {
        // Ids are the row positions themselves, so a row's id changes whenever a row before it is
        // added or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return shippingAddresses.size();
    }


    @Override
    public void onServiceCall(String message) throws JSONException {
        // Dismisses the dialog from whichever action sent the request, then shows the server's
        // statusmessage as a toast. A reply without that key throws JSONException to the caller.
        progressDialog.dismiss();

        JSONObject root = new JSONObject(message);

        String statusmessage = root.getString("statusmessage");
        Toast.makeText(context, "" + statusmessage, Toast.LENGTH_SHORT).show();

        // Both replies end the same way: the user data is marked dirty and tab index 2 is
        // selected, whatever the status message says.
        Global.isUserDirty = true;

        Global.tabLayout.getTabAt(2).select();

    }

    /**
     * Nested holder that shadows the package's top-level MyViewHolder inside this adapter. It
     * looks up the three text labels, the edit and delete buttons and the default radio once per
     * inflated row.
     */
    class MyViewHolder extends ParentViewHolder {
        TextView areaTextView;
        TextView buildingTextView;
        TextView apartmentTextView;
        Button editAddressButton;
        Button deleteAddressButton;
        RadioButton defaultAddressRadioButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            areaTextView = (TextView) itemView.findViewById(R.id.areaTextView);
            buildingTextView = (TextView) itemView.findViewById(R.id.buildingTextView);
            apartmentTextView = (TextView) itemView.findViewById(R.id.apartmentTextView);
            editAddressButton = (Button) itemView.findViewById(R.id.editAddressButton);
            deleteAddressButton = (Button) itemView.findViewById(R.id.deleteAddressButton);
            defaultAddressRadioButton = (RadioButton) itemView.findViewById(R.id.defaultAddressRadioButton);
        }
    }
}
