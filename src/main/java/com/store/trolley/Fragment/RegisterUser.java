/*
 * Shows a registration form, fills its area and building spinners from two location services, and
 * posts the new account to the user-add service. All three requests report to this fragment's
 * onServiceCall, which tells the replies apart only by the gettingAreas, gettingBuildings and
 * createAccount flags set when each request was sent. The area request goes out at the end of
 * onCreateView. Each area selection clears the buildings and requests that area's buildings. The
 * create button builds a JSON body, validates with checkNulls and sends it, and a reply with error
 * 0 opens LoginFragment with the entered email and plain password.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Area;
import com.store.trolley.Data.Building;
import com.store.trolley.Data.Global;
import com.store.trolley.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser extends Fragment  implements CallBackService, DataFetcher {
    private OnFragmentInteractionListener mListener;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private Spinner phoneCodeSpinner;
    private ImageView backImageView;
    private EditText firstNameEditText, lastNameEditText, emailEditText, telephoneEditText, passwordEditText, confirmPasswordEditText, apartmentEditText, specialInstructionEditText;
    private Button createAccountButton;
    private Spinner areaSpinner, buildingSpinner;
    private EditText firstName, specialEditText;

    private ArrayAdapter<String> phoneCodeDataAdapter;
    private ArrayAdapter<String> areaDataAdapter;
    private ArrayAdapter<String> buildingDataAdapter;

    /**
     * Holds this fragment itself, set in onCreate, so every Services instance created in the
     * listeners reports back to onServiceCall.
     */
    private CallBackService callbackservice;

    /**
     * Each object list is filled in step with its name list, so one spinner position indexes both.
     * The adapters wrap the name lists directly, so those lists are cleared and refilled in place
     * rather than replaced.
     */
    private List<Area> areas = new ArrayList<>();
    private List<Building> buildings = new ArrayList<>();
    private List<String> areaNames = new ArrayList<>();
    private List<String> buildingNames = new ArrayList<>();

    /**
     * Starts true because the first request sent, at the end of onCreateView, is for areas. Each
     * flag is cleared when its reply is handled.
     */
    private boolean gettingAreas = true;
    private boolean gettingBuildings;
    private boolean createAccount;
    private ProgressDialog creatingUser;

    /**
     * Indexed by phoneCodeSpinner's selected position, which matches because the spinner's adapter
     * is built from this same array.
     */
    private String[] phoneCodes = {
            "50", "52", "54", "55", "56", "4",
    };

    /**
     * The email and plain password are captured when the request is sent, so a successful reply
     * can hand them to LoginFragment.
     */
    private String user = "";
    private String pass = "";

    private String mParam1;
    private String mParam2;

    public RegisterUser() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the argument bundle, where onCreate reads them back, including after
     * the system recreates the fragment.
     */
    public static RegisterUser newInstance(String param1, String param2) {
        RegisterUser fragment = new RegisterUser();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackservice = this;

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register_user, container, false);

        backImageView = (ImageView)view.findViewById(R.id.backImageView);
        firstNameEditText = (EditText)view.findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText)view.findViewById(R.id.lastNameEditText);
        emailEditText = (EditText)view.findViewById(R.id.emailEditText);
        phoneCodeSpinner = (Spinner) view.findViewById(R.id.telCodeEditTextEditText);
        telephoneEditText = (EditText)view.findViewById(R.id.telephoneEditTextEditText);
        passwordEditText = (EditText)view.findViewById(R.id.passwordEditText);
        confirmPasswordEditText = (EditText)view.findViewById(R.id.confirmPasswordEditText);
        areaSpinner = (Spinner) view.findViewById(R.id.areaSpinner);
        buildingSpinner = (Spinner) view.findViewById(R.id.buildingSpinner);
        apartmentEditText = (EditText)view.findViewById(R.id.apartmentEditText);
        specialInstructionEditText = (EditText)view.findViewById(R.id.specialInstructionEditText);
        createAccountButton = (Button)view.findViewById(R.id.createAccountButton);

        phoneCodeDataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, phoneCodes);
        phoneCodeSpinner.setPrompt("Select Phone Code");
        phoneCodeDataAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        phoneCodeSpinner.setAdapter(phoneCodeDataAdapter);

        areaDataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.building_spinner_dropdown_item, areaNames);
        areaSpinner.setPrompt("Select Area");
        areaDataAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        areaSpinner.setAdapter(areaDataAdapter);

        buildingDataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.building_spinner_dropdown_item, buildingNames);
        buildingSpinner.setPrompt("Select Building");
        buildingDataAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        buildingSpinner.setAdapter(buildingDataAdapter);

        Global.hideKeyBoard(getActivity());


        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Slides the content out over 300 ms, then after the same 300 ms slides it back in
                // while swapping in a fresh LoginFragment, so the swap happens once the old
                // content is off screen.
                YoYo.with(Techniques.SlideOutRight)
                        .duration(300)
                        .playOn(Global.containerBody)
                ;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached during the delay, and getActivity() below
                        // would then return null.
                        if (!isAdded()) return;
                        YoYo.with(Techniques.SlideInLeft)
                                .duration(300)
                                .playOn(Global.containerBody)
                        ;

                        Fragment fragment = new LoginFragment();
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                        fragmentTransaction.commit();
                    }
                }, 300);


            }
        });

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The buildings are cleared while an area's buildings load.
                if (buildings.isEmpty()) {
                    Toast.makeText(getActivity(), "Please select a building.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is sent as its MD5 hex digest, while the plain text is kept
                // separately in pass for the login screen.
                String passmd5 = md5(passwordEditText.getText().toString());

                String url = getString(R.string.IPHUser_Add);

                JSONObject header = Global.user.requestHeader.getAsJSON();
                JSONObject jsonObject = new JSONObject();
                JSONObject data = new JSONObject();
                // A JSONException here is only logged, and the request is still sent if the form
                // passes checkNulls.
                try {
                    jsonObject.put("header", header);
                    data.put("firstname", firstNameEditText.getText().toString());
                    data.put("lastname", lastNameEditText.getText().toString());
                    data.put("email", emailEditText.getText().toString());
                    data.put("phonecode", phoneCodes[phoneCodeSpinner.getSelectedItemPosition()]);
                    data.put("telephone", telephoneEditText.getText().toString());
                    data.put("password", passmd5);
                    // areaid takes the selected Area's country_id and zoneid the selected
                    // Building's zone_id, the ids the location services returned.
                    data.put("areaid", areas.get(areaSpinner.getSelectedItemPosition()).country_id);
                    data.put("zoneid", buildings.get(buildingSpinner.getSelectedItemPosition()).zone_id);
                    data.put("apartment", apartmentEditText.getText().toString());
                    data.put("instruction", specialInstructionEditText.getText().toString());

                    jsonObject.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Nothing is sent unless the form passes, and checkNulls marks the failing fields
                // itself.
                if(checkNulls()) {

                    user = emailEditText.getText().toString();
                    pass = passwordEditText.getText().toString();

                    Services services = new Services(callbackservice);
                    services.getJSONObj(url, jsonObject);
                    // Set after the request is issued so that onServiceCall routes the reply to
                    // account handling. The progress dialog stays up until that reply dismisses
                    // it.
                    createAccount = true;

                    creatingUser = ProgressDialog.show(getActivity(), "Creating User", "Please wait...", true);
                }


            }
        });

        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Clearing the building objects at once makes the create button refuse to submit
                // until the new area's buildings arrive. buildingNames is untouched until the
                // reply, so the old names stay visible in the disabled spinner.
                buildings.clear();
                Services services = new Services(callbackservice);
                // For an area whose country_id is 12, the zone service URL gets ?country_id=12
                // appended.
                String args = "?country_id=" + areas.get(position).country_id;
                String building_url = getString(R.string.IPHLocation_GetZone) + args;
                Log.e("BuildingFragmentQuery: ", building_url);
                services.getJSONObj(building_url, null);

                // Stays disabled until onServiceCall re-enables it when the building reply comes
                // in.
                buildingSpinner.setEnabled(false);
                gettingBuildings = true;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        confirmPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Checked only when focus leaves the confirm field. checkNulls repeats the
                // comparison on submit, since this field may never lose focus.
                if (!hasFocus) {
                    String pass = passwordEditText.getText().toString();
                    String confirmPass = confirmPasswordEditText.getText().toString();
                    if (!pass.equals(confirmPass)){
                        confirmPasswordEditText.setError("Passwords do not match!");
                    }
                }

            }
        });

        // Sent last, once every view and adapter exists, because the reply fills areaDataAdapter;
        // gettingAreas is already true for it.
        Services services = new Services(callbackservice);
        String args = "";
        String country_url = getString(R.string.IPHLocation_GetCountry) + args;
        Log.e("CountryFragmentQuery: ", country_url);
        services.getJSONObj(country_url, null);

        return view;
    }

    /**
     * Does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the digest as
     * lowercase hex, two characters per byte, giving 32 characters. Returns an empty string if MD5
     * is unavailable.
     */
    public String md5(final String s) {

        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            byte[] messageDigest = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<messageDigest.length;i++) {
                // Masking with 0xFF stops sign extension. Byte -1 would print as ffffffff, but
                // 0xFF & -1 is 255, which gives ff. A byte of 10 gives a, which the next step pads
                // to 0a.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // pad single hex digits to two characters
                if (h.length() == 1)
                    hexString.append('0');
                hexString.append(h);
            }
            digest = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digest = "";
        }

        return digest;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The three blocks run in order, and each block whose flag is set parses the same reply. A
     * reply that is not a JSON object throws JSONException to the caller.
     */
    @Override
    public void onServiceCall(String response) throws JSONException {

        Log.e("RegisterServiceCallback", "Started" + response);


        if (gettingAreas){
            areas.clear();
            areaNames.clear();
            JSONObject resultData = new JSONObject(response);
            // A reply that parses to an empty object is treated as a connection failure.
            // gettingAreas then stays true, so the next reply is again read as areas.
            if (resultData.length() == 0){
                Toast.makeText(getActivity().getApplicationContext(), "Error loading areas. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray dataArray = resultData.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++){
                Area area = new Area();
                area.populate(dataArray.getJSONObject(i));
                areas.add(area);
                areaNames.add(area.name);
                // The adapter is notified and re-set on the spinner inside the loop, so the
                // spinner refreshes after every added name.
                areaDataAdapter.notifyDataSetChanged();
                areaSpinner.setAdapter(areaDataAdapter);
            }
            Log.e("OnAreaServiceCallback", areaNames.toString());

            gettingAreas = false;
        }

        if (gettingBuildings){
            // The spinner is re-enabled and the flag cleared before parsing, so an empty or
            // malformed reply still leaves the spinner usable and stops later replies being read
            // as buildings.
            buildingSpinner.setEnabled(true);
            gettingBuildings = false;
            buildings.clear();
            buildingNames.clear();
            JSONObject resultData = new JSONObject(response);
            if (resultData.length() == 0){
                Toast.makeText(getActivity().getApplicationContext(), "Error loading buildings. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray dataArray = resultData.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++){
                Building building = new Building();
                building.populate(dataArray.getJSONObject(i));
                buildings.add(building);
                buildingNames.add(building.name);
                buildingDataAdapter.notifyDataSetChanged();
                buildingSpinner.setAdapter(buildingDataAdapter);
            }
            Log.e("BuildingServiceCallback", buildingNames.toString());
        }

        if (createAccount){
            // Dismissed before any parsing, so the dialog closes whether the reply is empty,
            // malformed or an error.
            creatingUser.dismiss();
            createAccount = false;
            Log.e("CreatingAccount", response);
            JSONObject resultData = new JSONObject(response);
            if (resultData.length() == 0){
                Toast.makeText(getActivity().getApplicationContext(), "Error creating account. Check Connection", Toast.LENGTH_SHORT).show();
                return;
            }
            // The server's statusmessage is toasted whatever the outcome, and error 0 means the
            // account was created. A missing key throws JSONException.
            String statusMessage = resultData.getString("statusmessage");
            Toast.makeText(getActivity().getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
            int statusNo = resultData.getInt("error");

            if (statusNo == 0){
                // Hands over the email and the unhashed password captured at submit time.
                Fragment fragment = LoginFragment.newInstance(user, pass);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
            }

        }

    }



    @Override
    public void getData() {

    }

    /**
     * Requires both names, an email and a matching confirmation. If either name is empty, both
     * name fields are marked. Every failed check sets its error, so several fields can be flagged
     * at once.
     */
    private Boolean checkNulls(){

        Boolean check = true;

        if (firstNameEditText.getText().length() == 0 || lastNameEditText.getText().length() == 0){
            firstNameEditText.setError("Required");
            lastNameEditText.setError("Required");
            check = false;
        }
        if (emailEditText.getText().length() == 0 && emailEditText.getText().length() == 0){
            emailEditText.setError("Required");
            check = false;
        }
        if (!passwordEditText.getText().toString().equals(confirmPasswordEditText.getText().toString())){
            confirmPasswordEditText.setError("Passwords do not match!");
            check = false;
        }

        return check;
    }

}
