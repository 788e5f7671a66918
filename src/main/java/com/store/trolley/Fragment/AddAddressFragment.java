/*
 * Shows a form for adding a shipping address, or editing one when it is created with a position
 * into Global.user.shippingAddresses. Creating the view requests the area list; each area
 * selection requests the buildings (zones) for that area's country_id; Add or Update posts the
 * address to the add or edit endpoint. Every reply arrives at onServiceCall, which uses the shared
 * action field to tell which request it answers and fills the areas and buildings lists plus the
 * parallel name lists that back the two spinners. In edit mode those callbacks also preselect the
 * stored area and building and prefill the apartment and note fields.
 */
package com.store.trolley.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.Adapters.CartLineItemRecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Area;
import com.store.trolley.Data.Building;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.ShippingAddress;
import com.store.trolley.Data.User;
import com.store.trolley.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressFragment extends Fragment implements CallBackService {
    public static final String ARG_PAGE = "ARG_PAGE";
    ImageView addAddressImageView;
    RecyclerView recyclerView;
    TextView totalAmount;
    CartLineItemRecyclerAdapter cartLineItemRecyclerAdapter;
    CallBackService callBackService;
    private Button cancelButton;
    private Button addButton;
    private Spinner areaSpinner;
    private Spinner buildingSpinner;
    private EditText apartmentEditText;
    private EditText additionalNoteEditText;
    private ArrayAdapter<String> buildingDataAdapter;
    private ArrayAdapter<String> areaDataAdapter;
    private TextView titlebarTextView;
    private ImageView backImageView;
    /**
     * Empty means add mode; otherwise it holds the decimal index, as a string, of the address
     * being edited in Global.user.shippingAddresses.
     */
    private String address_pos = "";
    /**
     * The address being edited, read once in onCreate; it stays null in add mode.
     */
    private ShippingAddress addressTemp;

    /**
     * The position is stored under "address_id" and read back in onCreate as a list index, so "1"
     * edits shippingAddresses.get(1), while null or empty opens the form in add mode.
     */
    public static AddAddressFragment newInstance(String addressPosition) {
        Bundle args = new Bundle();
        args.putString("address_id", addressPosition);
        AddAddressFragment fragment = new AddAddressFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present, so the fragment has to be built through newInstance;
        // getArguments() would otherwise return null here.
        String addressPosition = getArguments().getString("address_id");
        if (addressPosition != null && !addressPosition.isEmpty()){
            address_pos = addressPosition;
            // A non-numeric string makes parseInt throw NumberFormatException, and an index
            // outside the list makes get throw, so the caller must pass a valid position.
            addressTemp = Global.user.shippingAddresses.get(Integer.parseInt(addressPosition));
        }
        callBackService = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        callBackService = this;
        Global.onHomeFragment = false;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_address, container, false);

        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        titlebarTextView = (TextView) view.findViewById(R.id.titlebarTextView);
        addAddressImageView = (ImageView) view.findViewById(R.id.addAddressImageView);
        Global.hideKeyBoard(getActivity());
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.SlideOutRight).duration(300).playOn(Global.containerBody);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        YoYo.with(Techniques.SlideInLeft).duration(300).playOn(Global.containerBody);
                        Fragment destFragmentObj = new MyAddressFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Replace whatever is in the fragment_container view with this fragment,
                        transaction.replace(R.id.container_bodyfinal, destFragmentObj);

                        // Commit the transaction
                        transaction.commit();
                    }
                }, 300);
            }
        });
        areaSpinner = (Spinner) view.findViewById(R.id.areaSpinner);
        buildingSpinner = (Spinner) view.findViewById(R.id.buildingSpinner);
        apartmentEditText = (EditText)view.findViewById(R.id.apartmentEditText);
        additionalNoteEditText = (EditText)view.findViewById(R.id.additionalNoteEditText);
        addButton = (Button)view.findViewById(R.id.addButton);
        cancelButton = (Button)view.findViewById(R.id.cancelButton);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        // The adapters wrap the areaNames and buildingNames list objects themselves; the callbacks
        // clear and refill those same lists, so notifyDataSetChanged shows the new items. The
        // lists are declared further down, but field initializers run before this method, so they
        // already exist here.
        areaDataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.building_spinner_dropdown_item, areaNames);
        areaSpinner.setPrompt("Select Area");
        areaDataAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        areaSpinner.setAdapter(areaDataAdapter);
        buildingDataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.building_spinner_dropdown_item, buildingNames);
        buildingSpinner.setPrompt("Select Building");
        buildingDataAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        buildingSpinner.setAdapter(buildingDataAdapter);
        // Choosing an area clears the old buildings, sends a zone request for that area's
        // country_id and disables the building spinner until the reply re-enables it.
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                buildings.clear();
                Services services = new Services(callBackService);
                // Example: an area whose country_id is 12 yields "?country_id=12" appended to the
                // zone URL.
                String query = "?country_id="+areas.get(i).country_id;
                String query_url = getResources().getString(R.string.IPHLocation_GetZone)+query;
                Log.e("BuildingFragmentQuery: ",query_url);
                services.getJSONObj(query_url, null);
                buildingSpinner.setEnabled(false);
                // Routes the coming reply to the getbuildings branch of onServiceCall.
                action = "getbuildings";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buildings are cleared while an area's buildings load.
                if (buildings.isEmpty()) {
                    Toast.makeText(getActivity(), "Please select a building.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Add mode uses the add endpoint; the block below overrides both the URL and the
                // action for edit mode.
                action = "addaddress";
                String url = getResources().getString(R.string.IPHLocation_Add);
                JSONObject requestParams = new JSONObject();
                try{
                    User user = Global.user;
                    requestParams.put("header", Global.user.requestHeader.getAsJSON());

                    JSONObject data = new JSONObject();
                    // Edit mode switches to the edit endpoint and sends addressTemp's id under
                    // both "addressid" and "address_id".
                    if(address_pos != null && !address_pos.isEmpty()){
                        url = getResources().getString(R.string.IPHLocation_Edit);
                        data.put("action", 0);
                        data.put("addressid", addressTemp.address_id);
                        data.put("address_id", addressTemp.address_id);
                        action = "updateAddress";
                    }
                    // String concatenation makes the customer id and name go out as JSON strings.
                    data.put("customer_id", ""+user.customer_id);
                    data.put("firstname", ""+user.firstname);
                    data.put("lastname",""+user.lastname);
                    data.put("company", "");
                    data.put("address_1", apartmentEditText.getText().toString());
                    data.put("address_2", additionalNoteEditText.getText().toString());
                    data.put("city", "");
                    data.put("postcode", "");
                    // Spinner positions index areas and buildings directly because each name list
                    // is filled in the same order as its object list. "areaid" repeats the area's
                    // country_id and "building_number" repeats the building's zone_id.
                    data.put("country_id", ""+areas.get(areaSpinner.getSelectedItemPosition()).country_id);
                    data.put("zoneid", ""+buildings.get(buildingSpinner.getSelectedItemPosition()).zone_id);
                    data.put("areaid", ""+areas.get(areaSpinner.getSelectedItemPosition()).country_id);
                    data.put("building_number", ""+buildings.get(buildingSpinner.getSelectedItemPosition()).zone_id);
                    data.put("apartment_number", apartmentEditText.getText().toString());
                    data.put("special_Instruction", additionalNoteEditText.getText().toString());
                    requestParams.put("data", data);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Log.e("URL: ",url);
                Log.e("Add/EdtAddrReqstParams:",requestParams.toString());
                Services services = new Services(callBackService);
                // The request is sent and the screen switches to MyAddressFragment at once,
                // without animation and without waiting for the reply.
                services.getJSONObj(url, requestParams);
                Fragment destFragmentObj = new MyAddressFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replace whatever is in the fragment_container view with this fragment,
                transaction.replace(R.id.container_bodyfinal, destFragmentObj);
                // Commit the transaction
                transaction.commit();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.SlideOutRight).duration(300).playOn(Global.containerBody);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        YoYo.with(Techniques.SlideInLeft).duration(300).playOn(Global.containerBody);
                        Fragment destFragmentObj = new MyAddressFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Replace whatever is in the fragment_container view with this fragment,
                        transaction.replace(R.id.container_bodyfinal, destFragmentObj);

                        // Commit the transaction
                        transaction.commit();
                    }
                }, 300);
            }
        });

        // First request of the screen; action starts as "getareas", so onServiceCall treats its
        // reply as the area list.
        Services services = new Services(callBackService);
        String country_id = "";
        String country_url = getResources().getString(R.string.IPHLocation_GetCountry)+country_id;
        Log.e("CountryFragmentQuery: ", country_url);
        services.getJSONObj(country_url, null);
        return view;
    }

    /**
     * Each object list and its name list stay the same length and order; the spinners show the
     * names and the request builder reads the objects at the same position.
     */
    private List<Area> areas = new ArrayList<Area>();
    private List<Building> buildings = new ArrayList<Building>();
    private List<String> areaNames = new ArrayList<String>();
    private List<String> buildingNames = new ArrayList<String>();
    /**
     * Selects which branch of onServiceCall handles the next reply: "getareas", "getbuildings",
     * "addaddress" or "updateAddress".
     */
    private String action = "getareas";

    /**
     * CallBack function from Service(like http service). This is called when a service returns output
     * @param output containes actual output string of http query
     */
    @Override
    public void onServiceCall(String output) throws JSONException {
        Log.e("AddAddressCallback", "Started"+ output);
        // The branches are separate ifs, but action holds one value at a time, so only one of them
        // runs per reply.
        if (action.equalsIgnoreCase("getareas")) {
            areas.clear();
            areaNames.clear();
            // Output that is not a JSON object makes this constructor throw JSONException. An
            // empty object is treated as a load failure: a toast is shown and the method returns.
            JSONObject root = new JSONObject(output);
            if (root.length() == 0) {
                Toast.makeText(getActivity().getApplicationContext(), "Error loading areas. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray areasArray = root.getJSONArray("data");
            for (int i = 0; i < areasArray.length(); i++) {
                Area area = new Area();
                area.populate(areasArray.getJSONObject(i));
                areas.add(area);
                areaNames.add(area.name);
                // The adapter is notified and reattached on every item, not once after the loop.
                areaDataAdapter.notifyDataSetChanged();
                areaSpinner.setAdapter(areaDataAdapter);
            }
            Log.e("OnAreaServiceCallback", areaNames.toString());
            // In edit mode the stored areaname is matched to a loaded area name, ignoring case,
            // and the spinner is moved to it; that selection change fires the area listener, which
            // loads that area's buildings.
            if(address_pos != null && !address_pos.isEmpty()){
                titlebarTextView.setText("Edit Address");
                String selectedArea = Global.user.shippingAddresses.get(Integer.parseInt(address_pos)).areaname;
                for (int i = 0; i < areaNames.size(); i++){
                    if(areaNames.get(i).equalsIgnoreCase(selectedArea)){
                        areaSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
        if (action.equalsIgnoreCase("getbuildings")) {
            // Re-enabled before the reply is checked, so the spinner stays usable even when
            // loading fails.
            buildingSpinner.setEnabled(true);
            buildings.clear();
            buildingNames.clear();
            JSONObject root = new JSONObject(output);
            if (root.length() == 0) {
                Toast.makeText(getActivity().getApplicationContext(), "Error loading buildings. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray buildingsArray = root.getJSONArray("data");
            for (int i = 0; i < buildingsArray.length(); i++) {
                Building building = new Building();
                building.populate(buildingsArray.getJSONObject(i));
                buildings.add(building);
                buildingNames.add(building.name);
                buildingDataAdapter.notifyDataSetChanged();
                buildingSpinner.setAdapter(buildingDataAdapter);
            }
            Log.e("BuildingServiceCallback", buildingNames.toString());
            // In edit mode, each buildings reply preselects the stored zone_name by a
            // case-insensitive name match, then fills the apartment and note fields from address_1
            // and address_2 and relabels the button "Update".
            if(address_pos != null && !address_pos.isEmpty()){
                String selectedBuilding = addressTemp.zone_name;

                for (int i = 0; i < buildingNames.size(); i++){
                    if(buildingNames.get(i).equalsIgnoreCase(selectedBuilding)){
                        buildingSpinner.setSelection(i);
                        Log.e(selectedBuilding, buildingNames.get(i));
                        break;
                    }
                }
                apartmentEditText.setText(""+addressTemp.address_1);
                additionalNoteEditText.setText(""+addressTemp.address_2);
                addButton.setText("Update");
            }
        }
        // Both add and update replies mark the cached user as changed and select the tab at index
        // 2, so the tab layout needs at least three tabs.
        if (action.equalsIgnoreCase("addaddress")) {
            Global.isUserDirty = true;
            Global.tabLayout.getTabAt(2).select();
        }
        if (action.equalsIgnoreCase("updateAddress")) {
            Global.isUserDirty = true;
            Global.tabLayout.getTabAt(2).select();
        }
    }

}
